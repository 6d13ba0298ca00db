/*
 * Turns a WeChat SDK response into login or share handling. When login is granted, it sends the
 * authorization code through LoginRepositiry and keeps the view's progress dialog up during the
 * request. On success it records privacy consent, initialises the SDK and registers for push in
 * the background, while the view moves to the main screen. Cancellation or denial only closes or
 * fails the view, and share responses just close it.
 */
package com.belnelix.xiaoqingshu.wxapi;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationLike;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.login.repository.LoginRepositiry;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.newedit.utils.CookieUtils;
import com.belnelix.xiaoqingshu.utils.NetworkUtil;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.Register;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WXEntryPresenter implements WXEntryContract.Presenter {

    private WXEntryContract.View mView;

    public WXEntryPresenter(WXEntryContract.View mView) {
        // The repository field is declared further down but is set here, so it exists before any
        // response arrives.
        this.mView = mView;
        mRepositiry = new LoginRepositiry();
    }

    @Override
    public void hanleWxResp(BaseResp baseResp) {
        if (baseResp.getType() == 1) {// 登录
            handleLoginResponse(baseResp);
        } else if (baseResp.getType() == 2) {// 分享
            handleShareResponse(baseResp);
        }
    }

    private LoginRepositiry mRepositiry;

    private void handleLoginResponse(BaseResp baseResp) {
        // Codes other than these three take no branch, so the view is left as it is.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mView.loginFail();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mView.finishView();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast holds because type 1 is the SendAuth login response, whose code field
                // carries the authorization code.
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                wxLogin(authResp.code);
                break;
        }
    }

    private void handleShareResponse(BaseResp baseResp) {
        mView.finishView();
    }

    private void wxLogin(String code) {
        mRepositiry.loginByWechat(code)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showProgress();
                    }
                })
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        mView.dissmissProgress();
                        loginSuccess(belnelixUserInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including a network error, dismisses the dialog and reports
                        // login failure, which makes the view toast and finish.
                        throwable.printStackTrace();
                        mView.dissmissProgress();
                        mView.loginFail();
                    }
                });

    }

    private void loginSuccess(BelnelixUserInfo userInfo) {
        // 登录即同意隐私政策：记下同意并初始化 SDK，推送登录需要它
        SPClient.putBoolean("isShowPrivacy", true);
        LoveBookApplicationLike.initSdk();
        // The body identifies the user, product, platform, user agent and app version for the push
        // registration endpoint.
        JSONObject object = new JSONObject();
        object.put("userId", userInfo.getUser().getBelnelix().getId());
        object.put("prodId", "love");
        object.put("platform", "2");
        object.put("platformVersion", NetworkUtil.doGetDefaultUserAgent());
        try {
            PackageInfo packageInfo = LoveBookApplicationContext.getContext().getPackageManager()
                    .getPackageInfo(LoveBookApplicationContext.getContext().getPackageName(), 0);
            object.put("prodVersion", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PostRequest request = OkGoClient.postRequest("https://agent.service.example/alive/v4/sig", object.toJSONString());
        ((Observable<HttpResult<Register>>) request.converter(new JsonConvert<HttpResult<Register>>() {
        })
                .adapt(new ObservableBody<HttpResult<Register>>()))
                .subscribe(new Consumer<HttpResult<Register>>() {
                    @Override
                    public void accept(HttpResult<Register> result) throws Exception {
                        // The cookie is set before the returned registration data is passed to the
                        // push login.
                        CookieUtils.Companion.setCookie();
                        BelnelixPushMessagePresenter.getInstance().LoginPush(result.data);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from this request are ignored, because the login has already
                    // succeeded and navigation does not depend on it.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Runs without waiting for the registration request above, so the main screen opens
        // whether that request is still pending, succeeds or fails.
        mView.toAppMain();
    }
}
