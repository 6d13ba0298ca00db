/*
 * Static access to one private SharedPreferences file named by XIAOQINGSHU, fetched through the
 * application context on every call. The put methods each open an editor, write one value and call
 * apply(), so the value is visible to later reads at once while the disk write happens in the
 * background with no result reported. The get methods return the caller's default when the key is
 * absent. The constants are the key names other code passes in.
 */
package com.belnelix.xiaoqingshu.db.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

public class SPClient {

    private static final String XIAOQINGSHU="xiaoqingshu";

    /**
     * The stored key strings must stay exactly as written, since values already saved on a device
     * are found only under these spellings.
     */
    public static final String PRODUCT_HTML_HREF = "product_html_herf";  //商品列表href
    public static final String WORK_SHARE_HREF = "work_share_herf";       //新作品分享链接
    public static final String TEMPLATE_HTML_HREF = "template_html_href"; //样式分享html href
    public static final String RONGCLOUD_TOKEN = "rongcloud_token";
    public static final String BOOTINFO = "BOOTINFO";  //引导信息
    public static final String TOKEN = "token";
    public static final String IS_NEED_CHECK_SQL = "CHECK_SQL";
    public static final String APP_VERSION = "app_version";
    public static final String CRASH_WORK_ID = "crash_work_id";
    public static final String AUTO_SHOW_PAGE_MENU = "AUTO_SHOW_PAGE_MENU";
    public static final String ADD_PAGE_RED_POINT = "ADD_PAGE_RED_POINT";
    public static final String SAVE_DEFAULT_WORK_DB = "SAVE_DEFAULT_WORK_DB";  //默认DB是否有个作品草稿箱
    public static final String SHOW_CREATE_TIP = "SHOW_CREATE_TIP"; //默认DB是否有个日期 文本 封面 模板的草稿箱提示

    /**
     * Needs LoveBookApplicationContext to hold a context before the first call, because the lookup
     * is repeated on every read and write.
     */
    public static SharedPreferences getSharedPreferences(){
        return LoveBookApplicationContext.getContext().getSharedPreferences(XIAOQINGSHU,Context.MODE_PRIVATE);
    }

    /**
     * apply() gives no success result, so a caller cannot tell if the disk write later fails.
     */
    public static void putBoolean(String key,boolean value){
        getSharedPreferences().edit().putBoolean(key,value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException rather than
     * returning the default.
     */
    public static boolean getBoolean(String key,boolean defaultValue){
        return getSharedPreferences().getBoolean(key,defaultValue);
    }

    public static void putString(String key,String value){
        getSharedPreferences().edit().putString(key,value).apply();
    }

    public static String getString(String key,String defaultValue){
        return getSharedPreferences().getString(key,defaultValue);
    }

    public static void putInt(String key,int value){
        getSharedPreferences().edit().putInt(key,value).apply();
    }

    public static int getInt(String key,int defaultValue){
        return getSharedPreferences().getInt(key,defaultValue);
    }

    public static void putLong(String key,long value){
        getSharedPreferences().edit().putLong(key,value).apply();
    }

    public static long getLong(String key,long defaultValue){
        return getSharedPreferences().getLong(key,defaultValue);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void remove(String key){
        getSharedPreferences().edit().remove(key).apply();
    }

    /**
     * True even when the stored value is of another type than the one the caller will read.
     */
    public static boolean contains(String key){
        return getSharedPreferences().contains(key);
    }

}
