/*
 * Switches status-bar icons between dark and light through window flags that exist only on some
 * system builds. They are reached by reflection, so the code compiles and runs on any device. Each
 * method returns true only when its switch was found and applied; any missing class, field or
 * method, or a null window, gives false.
 */
package com.belnelix.xiaoqingshu.utils;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status-bar icons on MIUI and Flyme, whose older versions have their own switches for it
 * (reached by reflection). Each returns whether the switch was there.
 */
public class StatusBarUtils {

    /**
     * Reads the dark-mode bit from a hidden layout-params class and passes it to setExtraFlags as
     * both value and mask. So only that bit changes: it is set when dark and cleared otherwise.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) return false;
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a hidden bit and a hidden flags field from the standard layout params, then sets or
     * clears the bit in the window's attributes. setAttributes writes them back, and without it
     * the change would not reach the window.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) return false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            // The fields are opened for access before being read or written.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
