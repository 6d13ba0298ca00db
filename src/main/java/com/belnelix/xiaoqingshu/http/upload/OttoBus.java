/*
 * Turns Otto's Bus into one app-wide bus that accepts posts from any thread. A post made on the
 * main looper is delivered at once, and any other post is queued on a main-looper Handler, so
 * subscribers always run on the main thread.
 */
package com.belnelix.xiaoqingshu.http.upload;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. Events posted from a worker thread are delivered on the main thread.
 */
public class OttoBus extends Bus {
    private static final OttoBus INSTANCE = new OttoBus();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OttoBus() {
        super(ThreadEnforcer.ANY);
    }

    public static OttoBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OttoBus.super.post(event);
                }
            });
        }
    }
}
