/*
 * Hosts a single ShuFragment in the fl_container frame and passes it every extra the opener put in
 * the Intent, including the WorkInfo under "work". The fragment instance is created in initView
 * and is configured and attached in initData, so initView has to run first.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.fragment.ShuFragment;

public class SelectProductActivity extends BaseActivity {

    FrameLayout mFlContainer;

    private ShuFragment mFragmentSelectProduct;

    /**
     * workInfo travels as an extra under "work" and reaches the fragment through setArguments in
     * initData.
     */
    public static void open(Context context , WorkInfo workInfo) {
        Intent intent = new Intent(context, SelectProductActivity.class);
        intent.putExtra("work", workInfo);

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.select_product));

        mFragmentSelectProduct = ShuFragment.newInstance();
    }

    @Override
    protected void initData(Intent intent) {
        // Arguments are set before the check below, so they are set even on an instance that ends
        // up unused.
        mFragmentSelectProduct.setArguments(intent.getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // When the fragment manager already holds a fragment in the container, as after the
        // activity is recreated, that restored fragment is kept and the new instance is never
        // attached.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, mFragmentSelectProduct);
        // It is added rather than replaced, so it is only added while the container is still
        // empty.
        transaction.commit();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_select_product;
    }
}
