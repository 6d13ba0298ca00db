package com.belnelix.xiaoqingshu.application.crash;

import android.content.Context;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.orhanobut.logger.Logger;

/**
 * Catches an uncaught exception: logs it, makes sure the id of the work open at the time
 * (SPClient CRASH_WORK_ID, kept by the detail screen) reaches the disk so the next start can
 * reopen it, then hands the exception on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Kept so the exception still reaches the previous handler once this one is done.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging or saving is swallowed, so the previous handler below always
        // gets the exception.
        try {
            Logger.e(ex, "uncaught exception in " + thread.getName());
            int workId = SPClient.getInt(SPClient.CRASH_WORK_ID, -1);
            // putInt applies asynchronously; commit writes it before the process dies.
            SPClient.getSharedPreferences().edit().putInt(SPClient.CRASH_WORK_ID, workId).commit();
        } catch (Throwable ignored) {
        }
        // Without a previous handler the exception goes no further than this method.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
