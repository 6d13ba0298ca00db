/*
 * Returns the Android release, device model and brand straight from android.os.Build, read fresh
 * on each call.
 */
package com.belnelix.xiaoqingshu.utils;

import android.os.Build;

/**
 * Device facts for the customer-service page.
 */
public class SystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
