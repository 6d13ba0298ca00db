/*
 * Second step of the validation flow. It shows the number held by the host, starts a code request
 * on entry, accepts a 6-character code and hands it to ValidateCodePresenter. The presenter
 * answers through the ValidateCodeContract.View callbacks: success finishes the host activity,
 * failure shows an error dialog, and progress shows and hides a spinner. The host listener must
 * already hold the number, since both initView and initData read getPhoneNumber().
 */
package com.belnelix.xiaoqingshu.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseFragment;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.setting.callback.OnValidateInteractionListener;
import com.belnelix.xiaoqingshu.setting.contract.ValidateCodeContract;
import com.belnelix.xiaoqingshu.setting.presenter.ValidateCodePresenter;
import com.belnelix.xiaoqingshu.utils.StringUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.SendVerificationCodeBtn;

public class ValidateCodeFragment extends BaseFragment implements ValidateCodeContract.View {
    TextView mTvPhoneNumber;
    ImageView mIvNext;
    EditText mEtVerificationCode;
    SendVerificationCodeBtn mSvcBtn;
    private OnValidateInteractionListener mListener;
    private ValidateCodeContract.Presenter mPresenter;
    /**
     * Holds whichever dialog was shown last, progress or error.
     */
    private MaterialDialog mDialog;

    public ValidateCodeFragment() {
    }

    public static ValidateCodeFragment newInstance() {
        return new ValidateCodeFragment();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_validate_code;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnValidateInteractionListener) {
            mListener = (OnValidateInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void initView() {
        mIvNext.setEnabled(false);
        // The tip resource is formatted with the stored number and then parsed as HTML, so it may
        // carry markup.
        mTvPhoneNumber.setText(Html.fromHtml(String.format(getResources().getString(R.string.input_verification_code_tip), mListener.getPhoneNumber())));
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input longer than 6, as measured by StringUtils.getGraphemeLength, is cut back
                // to 6 with the cursor at the end; that setText re-enters this watcher.
                int length = StringUtils.getGraphemeLength(editable.toString());
                if(length > 6){
                    mEtVerificationCode.setText(StringUtils.getSubString(editable.toString(), 6));
                    mEtVerificationCode.setSelection(mEtVerificationCode.getText().length());
                }
                // Next is enabled only at exactly 6 characters.
                mIvNext.setEnabled(mEtVerificationCode.getText().length() == 6);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // The presenter gets this fragment as its view, so its results come back through
        // onBindSuccess, showErrorMessage and the dialog methods.
        mPresenter = new ValidateCodePresenter(this);
        mSvcBtn.setPhoneNumber(mListener.getPhoneNumber());
        // The button gets the number first. Then its click handler is called directly, as if
        // tapped, so the code request starts as soon as this step is shown.
        mSvcBtn.onViewClicked();
    }

    @OnClick({R.id.iv_next, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_next:
                // Sends the whole text; the arrow is only enabled at 6 characters.
                mPresenter.checkVerificationCode(mEtVerificationCode.getText().toString());
                break;
            case R.id.iv_close:
                // Close returns to the phone step rather than ending the flow.
                mListener.back();
                break;
        }
    }

    @Override
    public void onBindSuccess() {
        UIUtils.showToast("验证成功");
        // Finishing the host ends both steps at once.
        getActivity().finish();
    }

    @Override
    public void showErrorMessage() {
        // Dialogs are skipped while the activity is finishing, since its window is going away.
        if(!getActivity().isFinishing()){
            mDialog = DialogFactory.createProcessBuilder(getContext())
                    .content("短信验证码错误或已经过期")
                    .positiveText("确定")
                    .show();
        }
    }

    @Override
    public void showProgressDialog() {
        if (!getActivity().isFinishing()) {
            mDialog = DialogFactory.createProcessBuilder(getContext())
                    .progress(true, 0)
                    .show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (!getActivity().isFinishing()) {
            // Dismisses whichever dialog mDialog was assigned last.
            mDialog.dismiss();
        }
    }
}
