// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the state of one download, updated as bytes arrive.
package com.lzy.okgo.model;

import android.os.SystemClock;

public class Progress {
    /**
     * OkGo also defines NONE, WAITING, PAUSE, ERROR and FINISH; only LOADING is here.
     */
    public static final int LOADING = 2;
    /** Callers hear about progress at most this often, and always at the end. */
    private static final long REFRESH_INTERVAL_MS = 300;

    public String url;
    public Object tag;
    public String filePath;
    public String fileName;
    public int status;
    /** -1 when the server sends no length. */
    public long totalSize;
    public long currentSize;
    /** 0..1; stays 0 while totalSize is unknown. */
    public float fraction;
    private long lastRefreshTime;

    public interface Action {
        void call(Progress progress);
    }

    /** Adds writeSize bytes to progress and calls action when it is time to report. */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
        long now = SystemClock.elapsedRealtime();
        if (now - progress.lastRefreshTime >= REFRESH_INTERVAL_MS || progress.currentSize == progress.totalSize) {
            progress.lastRefreshTime = now;
            if (action != null) action.call(progress);
        }
        return progress;
    }
}
