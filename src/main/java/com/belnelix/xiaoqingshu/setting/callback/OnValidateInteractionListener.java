/*
 * Callbacks a host gives the validation fragments to switch steps and share the entered number.
 */
package com.belnelix.xiaoqingshu.setting.callback;

public interface OnValidateInteractionListener {
    void next();

    void back();

    void setPhoneNumber(String phoneNumber);

    String getPhoneNumber();
}
