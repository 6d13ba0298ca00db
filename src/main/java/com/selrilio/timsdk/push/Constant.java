/*
 * Holds the shared labels and patterns for date display. The Chinese suffixes and words are the
 * labels that `DateUtil.toFriendlyTime` builds relative times from. The pattern strings feed three
 * shared `SimpleDateFormat` instances, which use the default locale and time zone, and the local
 * formatters in `DateUtil`.
 */
package com.selrilio.timsdk.push;

import java.text.SimpleDateFormat;

public class Constant {
    public static final String DAY_BEFORE = "天前";
    public static final String BEFORE_MINUTE = "分钟前";
    public static final String BEFORE_HOUR = "小时前";
    public static final String BEFORE_DAY = "前天";
    public static final String YESTERDAY = "昨天";
    public static final String DAY_UNKNOWN = "未知";
    /**
     * The 'T' is a quoted literal. `DateUtil` uses this pattern with the UTC zone to parse and
     * format timestamps that carry no milliseconds or zone suffix.
     */
    public static final String DATE_FORMATER_FULL_SPECIAL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMATER_FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMATER_SIMPLE_PATTERN_LINE = "yyyy/MM/dd";
    public static final String DATE_FORMATER_SIMPLE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_FORMATER_WITHOUT_THIS_YEAR = "MM/dd";
    public static final String DATE_FORMATER_SIMPLE_PATTERN_POINT = "yyyy.MM.dd";
    /**
     * `toFriendlyTime` uses this formatter to compare instants to the second, and `toSimpleDate`
     * uses it for its output.
     */
    public static final SimpleDateFormat DATE_FORMATER_FULL = new SimpleDateFormat(
            DATE_FORMATER_FULL_PATTERN);
    public static final SimpleDateFormat DATE_FORMATER_SIMPLE = new SimpleDateFormat(
            DATE_FORMATER_SIMPLE_PATTERN);
    public static final SimpleDateFormat DATE_FORMATER_SIMPLE_POINT = new SimpleDateFormat(
            DATE_FORMATER_SIMPLE_PATTERN_POINT);
    /**
     * Day and month names depend on locale, so `getGMTString` pairs this pattern with `Locale.US`
     * and the GMT zone.
     */
    public static final String SIGNATURE_FORMAT_TIME = "EEE, dd MMM y HH:mm:ss 'GMT'";
}
