// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry serves. There is no push service on
// this machine: registerPush records the app id it was given in MiPushClient.registeredAppIds.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MiPushClient {
    /** The app ids registered in this process; a test may read or clear it. */
    public static final List<String> registeredAppIds = Collections.synchronizedList(new ArrayList<String>());

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppIds.add(appId);
    }
}
