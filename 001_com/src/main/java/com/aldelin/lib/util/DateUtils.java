/*
 * Converts between Date values and text using fixed patterns and Locale.CHINA, and builds
 * relative-time labels. The two parsers differ on bad input: formatDate(String, String) falls back
 * to the current time, while getFormatDate returns null. Each call creates its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.aldelin.lib.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public final static String YY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public final static String YY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public final static String YY_MM_DD = "yyyy-MM-dd";
    public final static String HH_MM_SS = "HH:mm:ss";

    private static final String TAG = DateUtils.class.getSimpleName();

    public static Date formatDate(final String dateStr, final String format) {
        Date date = new Date();
        // Null or empty input gives the current time rather than null, and a parse failure below
        // does the same, so a failed parse cannot be told apart from now.
        if(TextUtils.isEmpty(dateStr)) {
            return date;
        }
        SimpleDateFormat sFormat = null;
        try {
            sFormat = new SimpleDateFormat(format, Locale.CHINA);
            date = sFormat.parse(dateStr);
        } catch (ParseException e) {
            Log.e(TAG, e.toString());
            date = new Date();
        }
        return date;
    }

    public static String getFormatDateTime() {
        return formatDate(new Date(), YY_MM_DD_HH_MM_SS);
    }

    public static String getYMDHMSFormatDateTime(Date date) {
        return formatDate(date, YY_MM_DD_HH_MM_SS);
    }

    public static String getYMDFormatDateTime(Date date) {
        return formatDate(date, YY_MM_DD);
    }

    public static String getHMSFormatDateTime(Date date) {
        return formatDate(date, HH_MM_SS);
    }

    public static String formatDate(Date date, final String format) {
        if(date == null) {
            // A null date formats to the empty string instead of throwing.
            return "";
        }
        SimpleDateFormat sFormat = new SimpleDateFormat(format, Locale.CHINA);
        return sFormat.format(date);
    }

    public static String getSimpleFormatDate(Date date) {
        return getYMDFormatDateTime(date);
    }

    /**
     * 获取指定格式的日期时间字符串
     *
     * @param ms
     *            时间戳
     */
    public static String getMDHMFormatDate(long ms) {
        // Takes milliseconds since the epoch and, unlike the other formatters here, uses the
        // device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        String time = sdf.format(new Date(ms));
        return time;
    }

    public static String converTimeToFriendlyFormat(String timestamp) {
        if(TextUtils.isEmpty(timestamp)) {
            return "";
        }
        String timeStr;
        // The timestamp is in seconds and is compared with the current time divided by 1000, and
        // non-numeric text throws NumberFormatException. For example, a gap of 90000 seconds
        // exceeds 86400 and gives 90000 / 86400 = 1, so "1天前". A gap of exactly 3600 is not above
        // the hour limit and gives "60分钟前". A future timestamp gives a negative gap and ends at
        // "刚刚".
        long lastTime = Long.valueOf(timestamp);
        long timeGap = (System.currentTimeMillis() / 1000) - lastTime;
        if (timeGap > 24 * 60 * 60) {
            timeStr = timeGap / (24 * 60 * 60) + "天前";
        } else if (timeGap > 60 * 60) {
            timeStr = timeGap / (60 * 60) + "小时前";
        } else if (timeGap > 60) {
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    public static Date getFormatDate(String format, String dateStr) {
        Date date = null;
        // Returns null for empty input or a parse failure.
        if(!TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sFormat = new SimpleDateFormat(format, Locale.CHINA);
            try {
                date = sFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 获取昨天
     * @param today 今天
     */
    public static Date getYesterday(Date today) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Calendar is lenient by default, so day 1 minus one rolls back to the last day of the
        // previous month, e.g. March 1 becomes February 28 or 29.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        return calendar.getTime();
    }

}
