package com.belnelix.xiaoqingshu.utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Small checks and string clean-ups used across the app.
 */
public class Format {
    /**
     * \s* also matches the empty string between characters. Replacing those with "" changes
     * nothing, so only whitespace is removed.
     */
    private static final Pattern BLANK = Pattern.compile("\t|\r|\n|\\s*");

    public static boolean isEmpty(Collection<?> value) {
        return null == value || value.isEmpty();
    }

    public static boolean isEmpty(int[] value) {
        return null == value || value.length == 0;
    }

    /** True for an http:// or https:// address, false for local paths and null. */
    public static boolean isHttp(String url) {
        if (url == null) return false;
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Each character once, in the order of its first appearance; null gives "". */
    public static String removeDuplicate(String str) {
        if (str == null) return "";
        Set<Integer> seen = new LinkedHashSet<>();
        // Works on code points, so characters outside the BMP such as emoji stay whole. "aabca"
        // gives "abc".
        str.codePoints().forEach(seen::add);
        StringBuilder out = new StringBuilder();
        for (int codePoint : seen) out.appendCodePoint(codePoint);
        return out.toString();
    }

    /** The string without any whitespace, tabs or line breaks; null gives "". */
    public static String replaceBlank(String str) {
        if (str == null) return "";
        return BLANK.matcher(str).replaceAll("");
    }
}
