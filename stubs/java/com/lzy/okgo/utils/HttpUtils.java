// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the HTTP helpers the app calls.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Works out a download's file name from Content-Disposition or the url's last path segment,
 * URL-decoding it, and posts runnables to the main looper.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern DISPOSITION_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** The file name from Content-Disposition, else the last path segment of url, else the current time. */
    public static String getNetFileName(Response response, String url) {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher m = DISPOSITION_NAME.matcher(disposition);
            if (m.find()) name = m.group(1).trim();
        }
        if (name == null || name.isEmpty()) {
            String path = url;
            int cut = path.indexOf('?');
            if (cut >= 0) path = path.substring(0, cut);
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        if (name.isEmpty()) return "nofilename_" + System.currentTimeMillis();
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return name;
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
