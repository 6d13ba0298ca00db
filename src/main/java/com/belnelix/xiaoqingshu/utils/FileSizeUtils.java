/*
 * Adds up the size of a file, or of a whole folder tree recursively, and formats the total with
 * two decimals in the largest fitting unit.
 */
package com.belnelix.xiaoqingshu.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The size of a file or folder, in the unit that suits it (B, KB, MB, GB).
 */
public class FileSizeUtils {

    public static String getAutoFileOrFilesSize(String path) {
        return format(sizeOf(new File(path)));
    }

    private static long sizeOf(File file) {
        // A missing path counts as zero, and a folder whose listFiles returns null adds nothing.
        if (!file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static String format(long size) {
        // Two decimals are always shown above 1023 bytes: 1536 bytes gives 1.50KB and 5242880
        // gives 5.00MB.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) return "0B";
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }
}
