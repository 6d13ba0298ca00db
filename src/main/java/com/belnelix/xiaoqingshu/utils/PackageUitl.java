/*
 * Reports whether the PackageManager knows a package name. Null or empty names return false
 * without a lookup, and a NameNotFoundException also becomes false.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

public class PackageUitl {

     public static boolean checkPackage(String packageName){
         if(TextUtils.isEmpty(packageName)){
             return false;
         }
         PackageManager packageManager = LoveBookApplicationContext.getContext().getPackageManager();
         try {
             // The GET_UNINSTALLED_PACKAGES flag also matches apps that were removed but kept
             // their data, so true does not prove the app is fully installed.
             packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
             return true;
         }catch (PackageManager.NameNotFoundException e){
             return false;
         }
     }
}
