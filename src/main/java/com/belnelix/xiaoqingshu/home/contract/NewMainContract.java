/*
 * Contract between the main screen and its presenter. The presenter loads user info, connects to
 * RongCloud and handles app scoring, and the view fills its navigation header from a
 * BelnelixUserInfo.
 */
package com.belnelix.xiaoqingshu.home.contract;

import android.content.Context;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;

public interface NewMainContract {
    interface View extends BaseView{
        void fullNavigationHeader(BelnelixUserInfo belnelixUserInfo);
    }

    interface Presenter{
        void connectToRongCloud();

        void loadUserInfo();

        void toScoreApp(Context context);
    }
}
