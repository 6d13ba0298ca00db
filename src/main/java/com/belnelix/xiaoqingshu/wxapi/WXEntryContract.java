/*
 * View and presenter roles for the WeChat callback screen: the presenter takes the SDK response
 * and answers through the View methods.
 */
package com.belnelix.xiaoqingshu.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXEntryContract {

    interface View {
        void showProgress();// 显示进度条

        void dissmissProgress();// 取消进度条

        void toAppMain();// 进入App主页

        void loginFail();// 微信登录失败

        void finishView();// 主动finish掉当前界面
    }

    interface Presenter {
        void hanleWxResp(BaseResp paramBaseResp);// 处理微信回调
    }
}
