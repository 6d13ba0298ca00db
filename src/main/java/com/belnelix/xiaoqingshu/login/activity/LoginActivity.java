/*
 * Login screen with two ways in: the WeChat button sends an authorization request through the
 * WeChat SDK, and the account link opens AccountLoginActivity. An AlertConfig given to open
 * travels in the intent and is read back in initData, where BootAlertManager shows it as a dialog.
 */
package com.belnelix.xiaoqingshu.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.splash.bean.AlertConfig;
import com.belnelix.xiaoqingshu.splash.presenter.BootAlertManager;
import com.belnelix.xiaoqingshu.utils.Format;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录入口：账号登录打开 AccountLoginActivity，微信登录向微信发起授权，授权结果由 WXEntryActivity 处理
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static void open(Context context) {
        open(context, null);
    }

    public static void open(Context context, AlertConfig alert) {
        Intent intent = new Intent(context, LoginActivity.class);
        // alert may be null, and initData then reads no config and shows no dialog.
        intent.putExtra("alert_dialog", alert);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        hideToolbar();
        findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        findViewById(R.id.tv_account_login).setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
        // 启动时下发的提示框在登录页显示
        AlertConfig config = (AlertConfig) intent.getSerializableExtra("alert_dialog");
        // A config whose buttons list is empty is ignored, so no boot dialog appears.
        if (config != null && !Format.isEmpty(config.getButtons())) {
            new BootAlertManager(this).showBootDialog(config);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat_login:
                wechatLogin();
                break;
            case R.id.tv_account_login:
                AccountLoginActivity.open(this);
                break;
            default:
                break;
        }
    }

    private void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for the user-info scope, and state is a fixed value sent along with it.
        req.scope = "snsapi_userinfo";
        req.state = "xiaoqingshu_login";
        // The API object is created and registered with one app id before the request goes out.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.registerApp("YOUR_WX_APP_ID");
        wxapi.sendReq(req);
    }
}
