package com.belnelix.xiaoqingshu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File names for downloads and fonts, and a bitmap saved for sharing.
 */
public class FileUtils {

    /**
     * The last path segment of a url, without its query or fragment.
     */
    public static String getUrlFileName(String url) {
        String path = Uri.parse(url).getPath();
        // Without a path, the MD5 of the whole url is the name.
        if (path == null) return MD5Util.md5(url);
        // A path ending in "/" leaves an empty name, which also falls back to the MD5. A path of
        // /files/app.apk with a query gives app.apk.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? MD5Util.md5(url) : name;
    }

    /**
     * The file name a generated font is stored under: the MD5 of its family and text.
     */
    public static String getFontMd5Name(String fontFileName) {
        return MD5Util.md5(fontFileName);
    }

    /**
     * Writes the bitmap as {@code name}.jpg in the cache folder and returns a content Uri that
     * other apps may read (the app's file provider).
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getCacheDir();
        // Returns null when the bitmap could not be written.
        if (!SDCardUtils.saveBitmap(bitmap, dir.getPath(), name + ".jpg")) return null;
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(dir, name + ".jpg"));
    }
}
