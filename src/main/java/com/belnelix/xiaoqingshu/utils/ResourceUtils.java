/*
 * Provides static accessors that resolve resource ids through the application-wide Context, so
 * callers need no Context of their own, but the application context must already be set.
 * getStatusBarColor returns the dark primary color for four manufacturers, matched
 * case-insensitively, and the normal primary color for all others.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

public class ResourceUtils {

    public static Context getContext() {
        return LoveBookApplicationContext.getContext();
    }

    public static Resources getResources(){
        return getContext().getResources();
    }

    public static String getString(int res){
        return getResources().getString(res);
    }

    /**
     * The format arguments fill the string's placeholders in the same way as String.format.
     */
    public static String getString(int res, Object...objects){
        return getResources().getString(res,objects);
    }


    public static String[] getStringArray(int res) {
        return getResources().getStringArray(res);
    }

    public static int getDimen(int res){
        // The dimension is converted to whole pixels, and any nonzero value becomes at least one
        // pixel.
        return getResources().getDimensionPixelSize(res);
    }

    public static Drawable getDrawable(int res){
        // The drawable is resolved without a theme, so theme attributes inside it are not applied.
        return getResources().getDrawable(res);
    }

    public static int getColor(int res){
        return getResources().getColor(res);
    }

    public static int getStatusBarColor() {
        if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)||
                "OPPO".equalsIgnoreCase(Build.MANUFACTURER)||
                "VIVO".equalsIgnoreCase(Build.MANUFACTURER)||
                "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
               ){
            return getColor(R.color.colorPrimaryDark);
        }
        return getColor(R.color.colorPrimary);
    }

    public static ColorStateList getColorStateList(int res) {
        return getResources().getColorStateList(res);
    }
}
