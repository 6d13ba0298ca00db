/*
 * Receives WeChat callbacks for login and share. initData hands the launching intent to the WeChat
 * API, which calls onResp, and onResp passes the response to WXEntryPresenter. The presenter then
 * drives this view through the contract methods: it shows a login progress dialog, opens the main
 * screen on success, or closes with a toast on failure.
 */
package com.belnelix.xiaoqingshu.wxapi;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, WXEntryContract.View {

    private WXEntryContract.Presenter mPresenter;

    @Override
    protected int bindLayout() {
        return 0;
    }

    private MaterialDialog mMaterialDialog;

    @Override
    protected void initView() {
        hideToolbar();
        // Indeterminate progress dialog, built once here and then shown or dismissed by the
        // presenter while the login request runs.
        mMaterialDialog = DialogFactory.createBuilder(this).title("微信登录").content("正在登录...").progress(true, 0).build();
    }

    @Override
    protected void initData(Intent intent) {
        // The presenter is created before handleIntent because onResp forwards to it.
        mPresenter = new WXEntryPresenter(this);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        mPresenter.hanleWxResp(baseResp);
    }

    @Override
    public void showProgress() {
        mMaterialDialog.show();
    }

    @Override
    public void dissmissProgress() {
        mMaterialDialog.dismiss();
    }

    @Override
    public void toAppMain() {
        NewMainActivity.open(this);
        // The login screen and this activity are both closed after the main screen opens, so
        // pressing back does not return to them.
        closeLogin();
    }

    @Override
    public void loginFail() {
        UIUtils.showToast("微信登录失败");
        finish();
    }

    @Override
    public void finishView() {
        finish();
    }

    private void closeLogin() {
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }
}
