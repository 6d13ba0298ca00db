// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the file and stream helpers the app calls.
package com.lzy.okgo.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IOUtils {

    /** Makes the folder (and its parents); a plain file in its place is removed first. */
    public static boolean createFolder(File folder) {
        if (folder.exists() && !folder.isDirectory()) folder.delete();
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delFileOrFolder(child);
        }
        return file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
