/*
 * Builds and caches an HTTP User-Agent string and answers connectivity questions through the
 * application-wide Context. getDefaultUserAngent joins the platform agent, an app-version marker
 * and a network-type marker, then strips non-ASCII characters. The agent, the version name and the
 * network type name are each held in static fields once they are non-empty. Because the finished
 * agent is cached, a later change of network type does not change it.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

public class NetworkUtil {

    public static String mDefaultUserAngent;
    public static String netTypeName;

    private static String mUserAgentSplit1=" chuyelover/";
    private static String mUserAgentSplit2=" NetType/";
    private static String mAppVersionName;

    private static Context getContext(){
        return LoveBookApplicationContext.getContext();
    }

    public static String getDefaultUserAngent(){
        if(TextUtils.isEmpty(mDefaultUserAngent)){
            synchronized (NetworkUtil.class){
                // String concatenation turns any null part into the text "null". For example, with
                // no active network the agent ends in " NetType/null".
                mDefaultUserAngent = doGetDefaultUserAgent()+mUserAgentSplit1+getAppVersionName()+mUserAgentSplit2+getNetTypeName();
                // The pattern matches every char above 0x7F, so only 7-bit ASCII survives, for
                // instance from a localized version name or device string.
                mDefaultUserAngent = mDefaultUserAngent.replaceAll("[^\\x00-\\x7F]", "");

            }
        }
        return mDefaultUserAngent;
    }

    public static String doGetDefaultUserAgent(){
        String ua;
        // Above API 21 the WebView agent is used. Otherwise the JVM's http.agent system property
        // is used, and it may be null.
        if (Build.VERSION.SDK_INT > 21){
            ua = WebSettings.getDefaultUserAgent(getContext());
        }else{
            ua= System.getProperty("http.agent");
        }
        return ua;
    }

    public static String getNetType(){
        String netType = null;
        ConnectivityManager connect = (ConnectivityManager) getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, so the returned type name can be null.
        NetworkInfo net =connect.getActiveNetworkInfo();
        if(net!=null){
            netType = net.getTypeName();
        }
        return netType;
    }

    /**
     * Returns true only when a ConnectivityManager exists and the active network reports itself
     * available. Any missing piece yields false.
     */
    public static boolean connectNetwork() {
        ConnectivityManager conManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return false;
        }
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            return network.isAvailable();
        } else {
            return false;
        }
    }

    public static String getNetTypeName() {
        // Only a non-empty result is cached, so while offline every call queries the
        // ConnectivityManager again.
        if(TextUtils.isEmpty(netTypeName)){
            netTypeName = getNetType();
        }
        return netTypeName;
    }

    public static String getAppVersionName() {
        // If the lookup fails, the trace is printed and null is returned. The field stays empty,
        // so the next call retries.
        if(TextUtils.isEmpty(mAppVersionName)){
            try {
                PackageInfo pi=getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                mAppVersionName= pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mAppVersionName;
    }
}
