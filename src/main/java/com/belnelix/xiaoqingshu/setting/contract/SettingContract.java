/*
 * Presenter and view roles for the settings screen. The presenter handles cache size, cache
 * clearing, user loading, logout and toScoreApp, and the view receives the user or is sent to
 * login.
 */
package com.belnelix.xiaoqingshu.setting.contract;

import android.content.Context;

import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;

public interface SettingContract {
    interface Presenter {
        void calculateCacheSize();

        void clearCache();

        void loadUser();

        void logout();

        void toScoreApp(Context context);

        String getCacheSize();
    }

    interface View {
        void fullUser(BelnelixUser user);

        void startLogin();
    }
}
