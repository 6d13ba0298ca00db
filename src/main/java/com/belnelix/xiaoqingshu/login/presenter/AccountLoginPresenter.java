/*
 * Runs account login for its view. Empty input fails at once without a request; otherwise
 * LoginRepositiry posts the credentials. On success the progress dialog closes, cookies are
 * applied, privacy consent is stored, SDKs are started, push login is fired and the main screen
 * opens. On error the throwable's message is toasted.
 */
package com.belnelix.xiaoqingshu.login.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationLike;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.login.contract.AccountLoginContract;
import com.belnelix.xiaoqingshu.login.repository.LoginRepositiry;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.newedit.utils.CookieUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.lzy.okrx2.adapter.ObservableBody;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.Register;

import io.reactivex.functions.Consumer;

public class AccountLoginPresenter implements AccountLoginContract.Presenter {

    private AccountLoginContract.View mView;
    private LoginRepositiry mRepositiry;

    public AccountLoginPresenter(AccountLoginContract.View view) {
        mView = view;
        mRepositiry = new LoginRepositiry();
    }

    /**
     * 账号或密码为空时直接提示错误，不请求服务器
     */
    @Override
    public void login(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.onLoginFail();
            return;
        }
        // The dialog opened here is closed first thing in both the success consumer and the error
        // consumer.
        mView.showProgressDialog();
        mRepositiry.login(account, password)
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo userInfo) throws Exception {
                        mView.dismissProgressDialog();
                        // 登录成功后 token 已由 cookie 保存
                        CookieUtils.Companion.setCookie();
                        // 登录页示有隐私政策，登录即同意：记下同意并初始化 SDK（下次启动由闪屏初始化）
                        SPClient.putBoolean("isShowPrivacy", true);
                        LoveBookApplicationLike.initSdk();
                        // Push login is started before toAppMain, and its outcome is handled only
                        // in loginPush's own consumers.
                        loginPush(userInfo);
                        mView.toAppMain();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.dismissProgressDialog();
                        // 服务器的提示直接显示；服务器拒绝登录时输入框也标出错误
                        UIUtils.showToast(throwable.getMessage());
                        // Only ErrorRequestException marks the inputs as wrong; any other error
                        // gets the toast alone.
                        if (throwable instanceof ErrorRequestException) {
                            mView.onLoginFail();
                        }
                    }
                });
    }

    /**
     * 与微信登录相同：取 IM 签名后登录消息推送，失败不影响登录
     */
    private void loginPush(BelnelixUserInfo userInfo) {
        JSONObject object = new JSONObject();
        // The body gives the signature call the user's id together with fixed product and platform
        // values.
        object.put("userId", userInfo.getUser().getBelnelix().getId());
        object.put("prodId", "love");
        object.put("platform", "2");
        // The converter is an empty anonymous subclass so that JsonConvert can read
        // HttpResult<Register> from its generic superclass.
        OkGoClient.<HttpResult<Register>>postRequest("https://agent.service.example/alive/v4/sig", object.toJSONString())
                .converter(new JsonConvert<HttpResult<Register>>() {})
                .adapt(new ObservableBody<HttpResult<Register>>())
                .subscribe(new Consumer<HttpResult<Register>>() {
                    @Override
                    public void accept(HttpResult<Register> result) throws Exception {
                        BelnelixPushMessagePresenter.getInstance().LoginPush(result.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed signature or push request is only printed, and the user stays
                        // logged in.
                        throwable.printStackTrace();
                    }
                });
    }
}
