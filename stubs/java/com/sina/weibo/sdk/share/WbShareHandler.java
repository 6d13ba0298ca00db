// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves in this API (the served
// 11.x is the new IWBAPI one). The Weibo app that would take the share is not on this machine: shareMessage records the message in WbShareHandler.shared
// instead of starting the Weibo app.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {
    /** Every message shared in this process, oldest first; a test may read or clear it. */
    public static final List<WeiboMultiMessage> shared = Collections.synchronizedList(new ArrayList<WeiboMultiMessage>());

    public WbShareHandler(Activity activity) {
    }

    /** True once WbSdk.install has been given the app's key. */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        shared.add(message);
    }
}
