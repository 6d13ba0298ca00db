/*
 * The presenter takes the credentials, and the view then either enters the main screen or shows a
 * login error.
 */
package com.belnelix.xiaoqingshu.login.contract;

import com.belnelix.xiaoqingshu.base.BaseView;

/**
 * 账号密码登录
 */
public interface AccountLoginContract {

    interface View extends BaseView {
        void toAppMain();// 进入App主页

        void onLoginFail();// 账号或密码错误
    }

    interface Presenter {
        void login(String account, String password);
    }
}
