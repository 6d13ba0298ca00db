/*
 * Builds storage paths under the app's external files and cache directories, using the application
 * Context from LoveBookApplicationContext. The first four path getters return null unless external
 * storage is mounted, so callers must handle null; getQueueCachePath skips that check and creates
 * its directory when missing.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

import java.io.File;

public class FilePathUtils {

    private static Context getContext() {
        return LoveBookApplicationContext.getContext();
    }

    public static boolean isSDCardMounted() {
        // A read-only mount reports a different state, so it counts as not mounted here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 部分字体文件缓存地址
     */
    public static String getPartFontPath() {
        if (isSDCardMounted()) {
            // Appends to the app-specific external files root from getExternalFilesDir(null).
            return getContext().getExternalFilesDir(null).getAbsolutePath() + "/partFont";
        } else {
            return null;
        }
    }

    /**
     * JS文件缓存地址
     */
    public static String getJsFilePath() {
        if (isSDCardMounted()) {
            return getContext().getExternalFilesDir(null).getAbsolutePath() + "/js";
        } else {
            return null;
        }
    }

    /**
     * 文件储存地址
     */
    public static String getFilePath() {
        if (isSDCardMounted()) {
            return getContext().getExternalFilesDir(null).getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 缓存目录
     */
    public static String getCachePath() {
        if (isSDCardMounted()) {
            return getContext().getExternalCacheDir().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 队列缓存目录，不存在时创建
     */
    public static
    @NonNull
    String getQueueCachePath(String type) {
        // Example: type "a" gives <external cache>/queue/a; mkdirs also creates the missing queue
        // parent.
        String path = getContext().getExternalCacheDir() + File.separator + "queue" + File.separator + type;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

}
