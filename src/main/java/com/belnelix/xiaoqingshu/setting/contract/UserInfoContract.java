/*
 * Presenter and view roles for the user info screen, as in SettingContract plus setNewNickName and
 * setNewHead. Its view extends BaseView and also takes setCashDetail text.
 */
package com.belnelix.xiaoqingshu.setting.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;

public interface UserInfoContract {
    interface Presenter {
        void calculateCacheSize();

        void clearCache();

        void loadUser();

        void logout();

        void setNewNickName(String newNickName);

        void setNewHead(String newHeadUrl);

        String getCacheSize();
    }

    interface View extends BaseView {
        void startLogin();

        void fullUser(BelnelixUserInfo info);

        void setCashDetail(String cashDetail);
    }
}
