/*
 * RxJava error consumer that dismisses the optional view's progress dialog, prints the stack trace
 * and shows a toast of the given message with the exception message below it.
 */
package com.belnelix.xiaoqingshu.base;

import com.belnelix.xiaoqingshu.utils.UIUtils;

import io.reactivex.functions.Consumer;

/**
 * Desc Rxjava 异常处理
 */
public class ThrowableConsumer implements Consumer<Throwable> {

    private String message;

    private BaseView mView;

    public ThrowableConsumer(String message) {
        this.message = message;
    }

    public ThrowableConsumer(String message, BaseView mView) {
        this.message = message;
        this.mView = mView;
    }


    @Override
    public void accept(Throwable throwable) throws Exception {
        // The one-argument constructor leaves mView null, so no dialog is touched.
        if (mView != null) {
            mView.dismissProgressDialog();
        }
        throwable.printStackTrace();
        // A throwable with no message shows the text null on the second line.
        UIUtils.showToast(message + "\n" + throwable.getMessage());

    }
}
