/*
 * Roles for code checking: the presenter checks a code, and the view reports success or an error.
 */
package com.belnelix.xiaoqingshu.setting.contract;

import com.belnelix.xiaoqingshu.base.BaseView;

public interface ValidateCodeContract {
    interface View extends BaseView{
        void onBindSuccess();
        void showErrorMessage();
    }

    interface Presenter {
         void checkVerificationCode(String verificationCode);
    }
}
