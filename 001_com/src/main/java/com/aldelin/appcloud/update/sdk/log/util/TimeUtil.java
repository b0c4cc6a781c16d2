/*
 * Formats a Date as a 24-hour year-month-day hour:minute:second string in the default time zone.
 */
package com.aldelin.appcloud.update.sdk.log.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于格式化日期
 **/
public class TimeUtil {

    public static String format(Date date) {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared across threads.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
