/*
 * Provides null-tolerant helpers: emptiness checks for collections, strings and arrays;
 * text-to-number conversions that swallow parse errors and return fixed defaults; and JSON, URL
 * and colour validation with colour parsing to Android ints. The defaults differ: the `str2*`
 * methods return -1, while `null2Zero(String)` and `null2Dob` turn that -1 into 0. A real input of
 * "-1" therefore can't be told apart from a failure.
 */
package com.selrilio.timsdk.push;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Format {
    private final static CharSequence NULL_STRING = "";

    /**
     * Tries a JSON array first and then an object, and returns true if either parses. Other
     * failures end in false.
     */
    public static boolean checkJsonStr(String str) {
        try {
            new JSONArray(str);
            return true;
        } catch (JSONException e) {
            try {
                new JSONObject(str);
                return true;
            } catch (JSONException e1) {
            }
        } catch (NullPointerException ignored) {
        }
        return false;
    }

    public static boolean isEmpty(List<?> value) {
        if (null == value) {
            return true;
        } else {
            return value.isEmpty();
        }
    }

    public static boolean isEmpty(Map<?, ?> value) {
        if (null == value) {
            return true;
        }
        return value.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> value) {
        if (null == value) {
            return true;
        }
        return value.size() > 0 ? false : true;
    }

    public static boolean isEmpty(String value) {
        if (null == value) {
            return true;
        } else {
            return value.isEmpty();
        }
    }

    public static boolean isEmpty(Object[] value) {
        if (null == value) {
            return true;
        }
        return value.length > 0 ? false : true;
    }

    public static boolean isEmpty(byte[] value) {
        if (null == value) {
            return true;
        }
        return value.length > 0 ? false : true;
    }

    /**
     * 判断双浮点类型的数据是否少于两位小数点，若是转换为两位小数点
     *
     * @param doubleNum
     * @return
     */
    public static String doubleToStr(Double doubleNum) {
        String temp = "";
        // The pattern always gives two decimals and drops a lone leading zero: 3 gives "3.00" and
        // 0.5 gives ".50". A null argument makes `format` throw `IllegalArgumentException`, so the
        // result is "".
        DecimalFormat df = new DecimalFormat("#.00");
        try {
            temp = df.format(doubleNum);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 将null值转换为空字符串
     * <p>
     * 值可为null和"null"
     *
     * @param val
     * @return val非空返回val，空返回空字符串
     */
    public static String null2Blank(String val) {
        // Treats the literal text "null" like null, and trims every other value.
        if (val != null && !val.equals("null")) {
            return val.trim();
        } else {
            return "";
        }
    }

    /**
     * @param obj
     * @return
     */
    public static String null2Blank(Object obj) {
        if (null == obj) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * 字符串转化成int
     *
     * @param num
     * @return 转换成功返回int型数据，否则返回-1
     */
    public static int str2Int(String num) {
        // `parseInt` also throws `NumberFormatException` for null, so null, non-numeric and
        // out-of-range text all give -1.
        int tmp = -1;
        try {
            tmp = Integer.parseInt(num);
        } catch (NumberFormatException e) {
        }
        return tmp;
    }

    /**
     * 字符串转化成Long
     *
     * @param num
     * @return 转换成功返回long型数据，否则返回-1
     */
    public static long str2Long(String num) {
        long tmp = -1;
        try {
            tmp = Long.parseLong(num);
        } catch (NumberFormatException e) {
        }
        return tmp;
    }

    /**
     * Parses the object's `toString()`. Non-integer text such as "1.5" gives 0, and negative
     * values are clamped to 0.
     */
    public static int negativeNumber2Zero(Object num) {
        if (null == num) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.valueOf(num.toString());
        } catch (NumberFormatException e) {
        }

        if (result < 0) {
            result = 0;
        }

        return result;
    }

    public static int null2Zero(Object num) {
        if (null == num) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.valueOf(num.toString());
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static long null2Long(Object num) {
        if (null == num) {
            return 0L;
        }
        long result = 0L;
        try {
            result = Long.valueOf(num.toString());
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Strings of length `i` or more are cut to `i` characters and get `temp` appended: ("abcdef",
     * 3, "...") gives "abc...". A string of exactly length `i` also gets `temp`. Null or empty
     * input gives "".
     */
    public static String subString(String str, int i, String temp) {
        if (str == null || "".equals(str)) {
            return "";
        }
        String tmp = str;
        if (str.length() < i)
            tmp = str;
        else
            tmp = str.substring(0, i) + temp;
        return tmp;
    }

    public static long null2Zero(String num) {
        long result = str2Long(num);
        if (result == -1) {
            result = 0;
        }
        return result;
    }

    /**
     * Returns exactly what `str2Int` returns, including -1 on failure.
     */
    public static int null2Int(String num) {
        int result = str2Int(num);
        if (result == -1) {
            result = -1;
        }
        return result;
    }


    /**
     * 字符串转化成double
     *
     * @param num
     * @return 转换成功返回double型数据，否则返回-1
     */
    public static double str2Dob(String num) {
        double tmp = -1;
        try {
            // `Double.valueOf(null)` throws `NullPointerException` rather than
            // `NumberFormatException`, hence the second catch. `str2Float` below does the same.
            tmp = Double.valueOf(num);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return tmp;
    }

    /**
     * 字符串转化成float
     *
     * @param num
     * @return 转换成功返回float型数据，否则返回-1
     */
    public static float str2Float(String num) {
        float tmp = -1;
        try {
            tmp = Float.valueOf(num);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return tmp;
    }

    /**
     * 字符串转化成double
     *
     * @param num
     * @return 转换成功返回double型数据，否则返回0.0
     */
    public static double null2Dob(String num) {
        // Any result of -1, from a failure or from the text "-1", becomes 0.
        double result = str2Dob(num);
        if (result == -1) {
            result = 0;
        }
        return result;
    }


    /**
     * 检验url地址的合理性
     *
     * @param url
     * @return boolean
     */
    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        return url.matches("^((https|http|ftp|rtsp|mms)?://.*)$");
    }

    /**
     * 检测颜色的合理性
     */
    public static boolean isColor(String color) {
        if (isEmpty(color)) {
            return false;
        }
        // Accepts '#' with six hex digits plus any number of further digit pairs, so "#ff0000" and
        // "#80ff0000" pass. The three-digit shorthand fails.
        return color.matches("^#[0-9a-fA-F]{6}([0-9a-fA-F]{2})*$");
    }


    /**
     * 检测RGB颜色的合理性
     */
    public static boolean isRGBColor(String rgbcolor) {
        if (isEmpty(rgbcolor)) {
            return false;
        }
        // Accepts only "rgb(r,g,b)" with components 0–255 in any letter case for "rgb", and no
        // spaces allowed.
        return rgbcolor.matches("^[rR][gG][Bb][\\(]((2[0-4][0-9]|25[0-5]|[01]?[0-9][0-9]?),){2}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)[\\)]{1}$");
    }

    /**
     * The "rgba" branch has to come before the "rgb" one, because `contains("rgb")` would also
     * match "rgba". "rgba(255, 0, 0, 0.5)" gives alpha (int)(0.5*255) = 127. Empty or unmatched
     * text gives transparent. Malformed components throw `NumberFormatException` to the caller.
     */
    public static int getBackgroudColor(String colorStr) {

        int color = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(colorStr)) {
            if (Format.isColor(colorStr)) {
                color = Color.parseColor(colorStr);
            } else if (colorStr.startsWith("rgba")) {
                String[] colors = colorStr.replace("rgba", NULL_STRING).replace("(", NULL_STRING).replace(")", NULL_STRING).split("\\s*,\\s*");
                int alpha = (int) (Float.parseFloat(colors[3]) * 0xFF);
                int red = Integer.parseInt(colors[0]);
                int green = Integer.parseInt(colors[1]);
                int blue = Integer.parseInt(colors[2]);
                color = Color.argb(alpha, red, green, blue);
            } else if (colorStr.contains("rgb")) {

                // Strips the wrapper and splits on commas with optional spaces. Alpha is fixed at
                // 0xff, so "rgb(0, 128, 255)" is fully opaque.
                colorStr = colorStr.replace("rgb(", "");
                colorStr = colorStr.replace(")", "");
                String[] colors = colorStr.split("\\s*,\\s*");
                color = Color.argb(0xff,
                        Integer.parseInt(colors[0]),
                        Integer.parseInt(colors[1]),
                        Integer.parseInt(colors[2])
                );
            }
        }
        return color;
    }


    /***
     * 字母转数字
     * @param value
     * @return
     */
    public static String t1(String value){
        // After lowercasing, each ASCII letter becomes its alphabet position and other characters
        // are copied, so "b-c" gives "2-3" and "ab2" gives "122".
        StringBuffer prof=new StringBuffer();
        value=value.toLowerCase();
        if(value==null||"".equals(value)){
            return value;
        }
        char[] es=value.toCharArray();
        for (char ca : es) {
            if(("" + ca).matches("[a-zA-Z]")){
                int v = ca - 96;
                prof.append(v);
            }else{
                prof.append(ca);
            }
        }
        return prof.toString();
    }

    /**
     * Prints each byte in the platform default charset minus 96 to stdout, so 'a' prints 1.
     * `numToLetter` adds 48 instead, so "12" prints "ab".
     */
    public static void letterToNum(String s) {
        byte[] chars = s.getBytes();
        for(byte c:chars){
            System.out.print(c-96);
        }
    }

    public static void numToLetter(String s) {
        byte[] chars = s.getBytes();
        for(byte c:chars){
            System.out.print((char)(c+48));
        }
    }
}
