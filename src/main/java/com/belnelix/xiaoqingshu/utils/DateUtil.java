package com.belnelix.xiaoqingshu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the pages and covers show them: yyyy.MM.dd.
 */
public class DateUtil {

    public static String getFormateDate2(Date date) {
        // A new formatter on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
    }

    /**
     * @param seconds seconds since the epoch
     */
    public static String getFormateDate2(long seconds) {
        // Seconds to milliseconds: 1,600,000,000 becomes 1,600,000,000,000.
        return getFormateDate2(new Date(seconds * 1000));
    }
}
