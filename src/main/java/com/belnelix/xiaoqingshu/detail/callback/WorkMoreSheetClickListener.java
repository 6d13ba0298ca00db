/*
 * Five callbacks for the work's option actions: edit, share, delete, print and show history.
 */
package com.belnelix.xiaoqingshu.detail.callback;

public interface WorkMoreSheetClickListener {
    void onEditClick();
    void onShareClick();
    void onDeleteClick();
    void onPrintClick();
    void showHistory();
}
