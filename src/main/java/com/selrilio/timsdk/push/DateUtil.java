/*
 * Converts between strings, `Date`s, `Calendar`s and epoch milliseconds, and turns a moment into a
 * relative Chinese label. UTC text in the 'T' pattern goes through `parseUTCTime` into a
 * `Calendar`. `toFriendlyTime` and `toSimpleDate` then render that instant in the default zone
 * using `Constant`'s shared formatters. A failed parse comes back as null from `toDate` and
 * `parseUTCTime`, and callers turn that into the unknown label or 0.
 */
package com.selrilio.timsdk.push;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Indexed by `Calendar.DAY_OF_WEEK` minus 1, so Sunday (1) maps to index 0.
     */
    private static String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDataSplitByPoint(Date date){
        return Constant.DATE_FORMATER_SIMPLE_POINT.format(date);
    }

    /***
     * 将字符串转为时间
     *
     * @param date
     * @return
     */
    public static Date toDate(String date) {
        try {
            // Parses yyyy-MM-dd as local midnight. `DateFormat.parse` may stop before the end of
            // the text, so trailing text after a valid date is ignored.
            return Constant.DATE_FORMATER_SIMPLE.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * parseUTCTime returns null on bad input, and an unparsable string gives the unknown time.
     */
    public static String toFriendlyTime(String time) {
        Calendar cal = parseUTCTime(time);
        Date dTime = cal == null ? null : cal.getTime();
        return toFriendlyTime(dTime);
    }

    /**
     * Despite the name, it renders the full yyyy-MM-dd HH:mm:ss pattern in the default zone.
     * Unparsable text gives the unknown label.
     */
    public static String toSimpleDate(String time) {
        Calendar cal = parseUTCTime(time);
        if (cal == null) {
            return Constant.DAY_UNKNOWN;
        }
        Date dTime = cal.getTime();
        return Constant.DATE_FORMATER_FULL.format(dTime);
    }

    /***
     * 将时间转换成 友好时间
     *
     * @param time 需要转换的时间
     * @return 不为空 是时间, 其他返回未知
     */
    public static String toFriendlyTime(final Date time) {
        StringBuilder result = new StringBuilder();
        if (time != null) {
            Calendar calendar = Calendar.getInstance();
            String ymd = Constant.DATE_FORMATER_FULL.format(calendar.getTime());
            String friendlyTime = Constant.DATE_FORMATER_FULL.format(time);
            // The strings are equal only when `time` falls in the same second as now. The
            // difference is then under an hour, so the minute branch raises 0 to 1 and gives
            // "1分钟前".
            if (ymd.equals(friendlyTime)) {
                // 与当前时间一致
                int hour = (int) ((calendar.getTimeInMillis() - time.getTime()) / 3600000);
                if (hour == 0) {
                    // 小于1小时的是分数
                    long minute = Math.max((calendar.getTimeInMillis() - time.getTime()) / 60000,
                            1);
                    result.append(minute).append(Constant.BEFORE_MINUTE);
                } else {
                    result.append(hour).append(Constant.BEFORE_HOUR);
                }
            } else {
                // 获取今天离1970年的天数
                TimeZone zone = calendar.getTimeZone();
                // Each instant gets its zone offset added before integer division, so day numbers
                // change at local midnight. In UTC+8, 23:30 yesterday against 00:10 today gives d
                // = 1 and "昨天", though only 40 minutes passed. A time on a later day gives d < 0,
                // which matches no branch, so the result is empty.
                int currentDay = (int) ((calendar.getTimeInMillis()
                        + zone.getOffset(calendar.getTimeInMillis())) / 86400000);
                // 获取传进来的时间是离1970年的天数
                int day = (int) ((time.getTime() + zone.getOffset(time.getTime())) / 86400000);
                // 获取是天数的差值
                int d = (currentDay - day);
                if (d == 0) {
                    // 等于今天的日期格式
                    int hour = (int) ((calendar.getTimeInMillis() - time.getTime()) / 3600000);
                    if (hour == 0) {
                        // 小于1小时的是分数
                        long minute = Math.max((calendar.getTimeInMillis() - time.getTime()) / 60000,
                                1);
                        result.append(minute).append(Constant.BEFORE_MINUTE);
                    } else {
                        result.append(hour).append(Constant.BEFORE_HOUR);
                    }
                } else if (d == 1) {
                    result.append(Constant.YESTERDAY);
                } else if (d == 2) {
                    result.append(Constant.BEFORE_DAY);
                } else if (d > 2 && d <= 10) {
                    result.append(d).append(Constant.DAY_BEFORE);
                } else if (d > 10) {
                    result.append(Constant.DATE_FORMATER_SIMPLE.format(time));
                }
            }
        } else {
            result.append(Constant.DAY_UNKNOWN);
        }
        return result.toString();
    }

    /**
     * 是否为东八区
     */
    public static boolean isInEasternEightZones() {
        boolean defaultVaule = true;
        // Only raw offsets are compared, so daylight saving is ignored, and any zone with a +8
        // hour base offset counts.
        if (TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("GMT+08").getRawOffset()) {
            defaultVaule = true;
        } else {
            defaultVaule = false;
        }
        return defaultVaule;
    }

    /**
     * 根据不同时区，转换时间
     *
     * @param time
     * @return
     */
    public static Date transformTime(Date time, TimeZone oldZone, TimeZone newZone) {
        Date finalTime = null;
        if (time != null) {
            // Shifts the instant so that formatting the result in `oldZone` shows the wall-clock
            // time the original instant has in `newZone`. With oldZone UTC+8 and newZone UTC, the
            // offset is 8 hours and 8 hours are subtracted. A null time gives null.
            int timeOffset = oldZone.getOffset(time.getTime()) - newZone.getOffset(time.getTime());
            finalTime = new Date(time.getTime() - timeOffset);
        }
        return finalTime;
    }

    /**
     * 格式化Utc时间
     *
     * @param time
     * @return
     */
    public static String formatUtcTime(long time) {
        Date date = new Date(time);
        // Output is in UTC with a literal T and has no milliseconds or zone suffix. `formatTime`
        // below uses the same pattern in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.DATE_FORMATER_FULL_SPECIAL_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.DATE_FORMATER_FULL_SPECIAL_PATTERN);
        return sdf.format(date);
    }

    // 解析UTC时间, 转化为utc时间的时区
    public static Calendar parseUTCTime(String date) {
        Date dd = null;
        try {
            // The text is read as UTC. The returned `Calendar` is in the default zone but holds
            // the same instant. A `ParseException` is printed and turned into null.
            SimpleDateFormat sdf = new SimpleDateFormat(Constant.DATE_FORMATER_FULL_SPECIAL_PATTERN);//设置时间格式
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//设置时区
            dd = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dd);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前时区
     *
     * @return
     */
    public static TimeZone getCurrentTimeZone() {
        TimeZone tz = null;
        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        return tz;
    }

    /**
     * 将 String 类型转为 Long
     *
     * @param time
     * @return
     */
    public static long parseLongTime(String time) {
        // Null or empty text gives 0. Numeric text is taken as epoch milliseconds, so "1000" gives
        // 1000. Other text falls back to a yyyy-MM-dd local-midnight parse.
        if (Format.isEmpty(time))
            return 0;
        long longTime = 0;
        try {
            longTime = Long.parseLong(time);
        } catch (NumberFormatException e) {
            Calendar c = Calendar.getInstance();
            Date date = toDate(time);
            if (c != null && date != null) {
                // If the text is neither a number nor a valid date, toDate returns null and
                // longTime stays 0.
                c.setTime(date);
                longTime = c.getTimeInMillis();
            }
        }
        return longTime;

    }

    public static String getGMTString() {
        // Uses English day and month names in GMT whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.SIGNATURE_FORMAT_TIME, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    //根据日期取得星期几
    public static String getWeek(Date date) {
        Calendar cal = Calendar.getInstance();//获得一个日历的实例
        cal.setTime(date);
        // `DAY_OF_WEEK` runs from 1 to 7, so `week` falls in 0 to 6, which matches the indexes of
        // `WEEKS`.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;//获得是一周的第几天
        if (week < 0)
        {
            week = 0;
        }
        return WEEKS[week];
    }
}
