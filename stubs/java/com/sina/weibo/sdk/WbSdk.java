// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves in this API (the served
// 11.x is the new IWBAPI one). The Weibo app that would take the share is not on this machine: the app key etc. given to install.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The AuthInfo of the last install, or null. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
