package com.belnelix.xiaoqingshu.login.presenter;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.login.contract.AccountLoginContract;
import com.belnelix.xiaoqingshu.login.repository.LoginRepositiry;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.newedit.utils.CookieUtils;

import io.reactivex.functions.Consumer;

public class AccountLoginPresenter implements AccountLoginContract.Presenter {

    private AccountLoginContract.View mView;
    private LoginRepositiry mRepositiry;

    public AccountLoginPresenter(AccountLoginContract.View view) {
        mView = view;
        mRepositiry = new LoginRepositiry();
    }

    /**
     * 账号或密码为空时直接提示错误；服务器拒绝时提示账号或密码错误，其他失败提示原因
     */
    @Override
    public void login(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mView.onLoginFail();
            return;
        }
        mView.showProgressDialog();
        final ThrowableConsumer otherError = new ThrowableConsumer("登录失败", mView);
        mRepositiry.login(account, password)
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo userInfo) throws Exception {
                        mView.dismissProgressDialog();
                        // 登录成功后 token 已由 cookie 保存
                        CookieUtils.Companion.setCookie();
                        mView.toAppMain();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ErrorRequestException) {
                            mView.dismissProgressDialog();
                            mView.onLoginFail();
                        } else {
                            otherError.accept(throwable);
                        }
                    }
                });
    }
}
