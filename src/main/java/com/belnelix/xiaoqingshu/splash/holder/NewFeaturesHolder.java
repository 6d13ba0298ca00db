/*
 * Shows the new-features guide page and, when its enter button is tapped, tells the splash
 * presenter to check the login token. The click binding is wired by NewFeaturesHolder_ViewBinding,
 * which calls onViewClicked.
 */
package com.belnelix.xiaoqingshu.splash.holder;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseHolder;
import com.belnelix.xiaoqingshu.splash.contract.SplashContract;

/**
 * 类说明：功能引导页
 */

public class NewFeaturesHolder extends BaseHolder{

    private SplashContract.Presenter mPresenter;

    public NewFeaturesHolder(Context context, SplashContract.Presenter presenter) {
        super(context);
        this.mPresenter = presenter;
    }

    @Override
    protected View initView() {
        // Inflates with a null root, so the layout's own root attributes decide sizing once
        // BaseHolder places the view.
        return View.inflate(context, R.layout.dialog_new_features, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshView() {

    }

    @OnClick(R.id.iv_enter_btn)
    public void onViewClicked() {
        // Continues the splash flow rather than closing the guide here, so the presenter decides
        // the next screen.
        mPresenter.checkToken();
    }
}
