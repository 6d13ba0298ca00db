/*
 * View contract letting shared error handling show or dismiss a progress dialog.
 */
package com.belnelix.xiaoqingshu.base;

public interface BaseView {

    void showProgressDialog();

    void dismissProgressDialog();
}
