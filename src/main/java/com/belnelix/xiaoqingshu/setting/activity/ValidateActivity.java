/*
 * Runs a two-step validation flow in one container: first the phone number, then the verification
 * code, swapped by next() and back(). Both fragments call back through
 * OnValidateInteractionListener, and the number the first step stores here is what the second step
 * reads. The "from" value given to open() reaches the first step as its arguments.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.setting.callback.OnValidateInteractionListener;
import com.belnelix.xiaoqingshu.setting.fragment.PhoneNumberFragment;
import com.belnelix.xiaoqingshu.setting.fragment.ValidateCodeFragment;

public class ValidateActivity extends BaseActivity implements OnValidateInteractionListener {
    /**
     * Values for the "from" extra, which choose the first step's title.
     */
    public static final int BIND_PHONE_NUMBER = 1;
    public static final int CHANGE_PHONE_NUMBER = 2;
    private PhoneNumberFragment mPhoneNumberFragment;
    private ValidateCodeFragment mValidateCodeFragment;
    private String mPhoneNumber;

    public static void open(Context context, int from) {
        Intent intent = new Intent(context, ValidateActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_validate;
    }

    @Override
    protected void initView() {
        hideToolbar();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the container may already hold either step, so that instance is reused
        // and only the other one is created new; the phone step is added only when the container
        // is empty.
        Fragment current = fm.findFragmentById(R.id.fl_container);
        mPhoneNumberFragment = current instanceof PhoneNumberFragment
                ? (PhoneNumberFragment) current : PhoneNumberFragment.newInstance();
        mValidateCodeFragment = current instanceof ValidateCodeFragment
                ? (ValidateCodeFragment) current : ValidateCodeFragment.newInstance();
        if (current == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_container, mPhoneNumberFragment);
            transaction.commit();
        }
    }

    @Override
    protected void initData(Intent intent) {
        // An already added fragment keeps the arguments it saved. This relies on initView() having
        // set mPhoneNumberFragment first.
        if (!mPhoneNumberFragment.isAdded()) {
            mPhoneNumberFragment.setArguments(intent.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Steps are swapped with replace() and no back stack, so Back is mapped here: from the
        // code step it returns to the phone step, and anywhere else it closes the activity.
        if (mValidateCodeFragment.isVisible()) {
            back();
        } else {
            finish();
        }
    }

    @Override
    public void next() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container, mValidateCodeFragment);
        transaction.commit();
    }

    @Override
    public void back() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container, mPhoneNumberFragment);
        transaction.commit();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Every whitespace run is removed, e.g. "138 1234 5678" becomes "13812345678".
        mPhoneNumber = phoneNumber.replaceAll("\\s*", "");
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
