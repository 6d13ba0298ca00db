/*
 * Holds process-wide static references to the Application and its Tinker delegate so code without
 * a Context can reach them. Both getters return null until their setters have run.
 */
package com.belnelix.xiaoqingshu.application;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

public class LoveBookApplicationContext {

    private static Application context;

    private static LoveBookApplicationLike applicationLike;

    public static LoveBookApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setApplicationLike(LoveBookApplicationLike mApplicationLike) {
        applicationLike = mApplicationLike;
    }

    public static Application getContext() {
        return context;
    }

    /**
     * Starting X5 here ties web engine setup to the moment the context is stored; both callbacks
     * are empty, so a failed kernel load goes unnoticed.
     */
    public static void setContext(Application context) {
        LoveBookApplicationContext.context = context;
        QbSdk.initX5Environment(LoveBookApplicationContext.context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            /**
             * 内核初始化完毕时调用
             * @param arg0 :  true：x5内核加载成功
             *              false：x5内核加载失败
             */
            @Override
            public void onViewInitFinished(boolean arg0) {

            }
        });
    }

}
