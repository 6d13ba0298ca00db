// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.open), which no registry serves. The QQ app
// that would take the share is not on this machine: its handler for the main thread.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
    private static Handler mainHandler;

    private ThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
