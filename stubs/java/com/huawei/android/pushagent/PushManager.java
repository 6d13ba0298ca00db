// Stand-in for Huawei push 2.x (com.huawei.android.pushagent), which no registry serves. There is no push
// service on this machine: requestToken only counts the requests (no token comes back).
package com.huawei.android.pushagent;

import android.content.Context;

public final class PushManager {
    /** How many times a token was requested in this process. */
    public static int tokenRequests;

    private PushManager() {
    }

    public static synchronized void requestToken(Context context) {
        tokenRequests++;
    }
}
