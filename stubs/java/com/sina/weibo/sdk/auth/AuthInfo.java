// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves in this API (the served
// 11.x is the new IWBAPI one). The Weibo app that would take the share is not on this machine: the app's Weibo key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
