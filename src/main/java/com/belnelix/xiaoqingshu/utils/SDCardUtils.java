/*
 * Writes a bitmap as a full-quality JPEG file, creating the folder first if needed. Success or
 * failure comes back as a boolean instead of an exception.
 */
package com.belnelix.xiaoqingshu.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as JPEG into a folder, making the folder first if needed.
 */
public class SDCardUtils {

    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // A folder that is missing and can't be created fails at once, before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // Quality 100 is the highest JPEG setting; whatever compress returns becomes the
            // result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, and a failure to close doesn't change the
            // result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
