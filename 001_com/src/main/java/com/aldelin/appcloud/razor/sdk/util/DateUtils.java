/*
 * Converts between Date values and strings in fixed patterns, and turns epoch-second strings into
 * a display time or a relative "ago" label. Each call builds its own SimpleDateFormat, mostly with
 * Locale.CHINA, so no formatter state is shared between calls. The two parsers differ on bad
 * input: formatDate(String, String) falls back to the current time, while getFormatDate returns
 * null.
 */
package com.aldelin.appcloud.razor.sdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    public static final String YMDHMSFormt = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化日期
     *
     * @param dateStr
     * @param format：(eg:
     *             yyyy-MM-dd,yyyy-MM-dd HH:mm:ss,yyyy-MM-dd HH:mm,HH:mm ,yyyy-MM-dd
     *             HH:mm:ss EEEE)
     * @return
     */
    public static Date formatDate(String dateStr, String format) {

        // Starts as "now", so empty input and a ParseException both yield the current time rather
        // than null.
        Date date = new Date();

        if (TextUtils.isEmpty(dateStr))
            return date;

        try {

            SimpleDateFormat sFormat = new SimpleDateFormat(format, Locale.CHINA);

            date = sFormat.parse(dateStr);
        } catch (ParseException e) {

            date = new Date();
        }

        return date;

    }

    /**
     * 格式化当前日期，返回"yyyy-MM-dd HH:mm:ss" 格式的日期
     *
     */
    public static String getFormatDateTime() {
        // Uses the same Date-to-String overload as the helpers below, with the full date and time
        // pattern.
        return formatDate(new Date(), YMDHMSFormt);
    }

    public static String getYMDHMSFormatDateTime(Date date) {
        return formatDate(date, YMDHMSFormt);
    }

    public static String getYMDFormatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String getHMSFormatDateTime(Date date) {
        // For example, 9 hours, 5 minutes and 3 seconds past midnight formats as "09:05:03".
        return formatDate(date, "HH:mm:ss");
    }

    /**
     * 格式化指定日期 eg:"yyyy-MM-dd HH:mm:ss"
     *
     * @return 返回Format日期串
     */
    public static String formatDate(Date date, String Format) {
        // A null date gives an empty string instead of a NullPointerException from format.
        if (date == null) {
            return "";
        }
        SimpleDateFormat sFormat = new SimpleDateFormat(Format, Locale.CHINA);
        return sFormat.format(date);
    }

    /**
     * yyyy-MM-dd格式
     *
     * @param date
     * @return
     */
    public static String getSimpleFormatDate(Date date) {
        return getYMDFormatDateTime(date);
    }

    /**
     * 时间戳 格式化 eg:MM月dd日 HH:mm
     *
     * @return
     */
    public static String getStandardTime(String dateString) {

        // No Locale is passed, so the device default locale is used here, unlike the other
        // methods.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // The input is epoch seconds; a non-numeric or empty string throws NumberFormatException.
        long time = Long.valueOf(dateString);
        // Multiplying by 1000 converts the seconds to the milliseconds that Date expects.
        Date date = new Date(time * 1000);
        return sdf.format(date);
    }

    /**
     * 时间戳转换成时间差
     *
     * @param dateString
     *            格式时间戳串
     * @return
     */
    public static String converTime(String dateString) {

        if (TextUtils.isEmpty(dateString)) {
            return "";
        }

        // Both sides of the gap are in seconds, to match the input timestamp.
        long currentSeconds = System.currentTimeMillis() / (1000); // 当前的时间戳

        long timeGap = currentSeconds - Long.valueOf(dateString);

        String timeStr = null;
        // The bounds are strict: a gap of 90000 gives 90000/86400 = 1 day, and a gap of exactly
        // 3600 is not over an hour, so it shows 3600/60 = 60 minutes. A gap of 60 or less,
        // including a negative gap from a future timestamp, shows the "just now" text.
        if (timeGap > 24 * 60 * 60) {
            timeStr = timeGap / (60 * 60 * 24) + "天前";
        } else if (timeGap > 60 * 60) {
            timeStr = timeGap / (60 * 60) + "小时前";
        } else if (timeGap > 60) {
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }

        return timeStr;
    }

    /**
     * 格式化日期
     *
     * @param formatStr
     *            　eg:yyyy-MM-dd HH:mm:ss
     * @param dateString
     *            日期串
     * @return
     */

    public static Date getFormatDate(String formatStr, String dateString) {

        Date date = null;

        // Empty input returns null without parsing; a ParseException is printed and also leaves
        // null.
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.CHINA);

            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;

    }

    /**
     * 获取前一天
     */
    public static Date yesterday(Date today) {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        calendar.setTime(today);
        // The Calendar is lenient by default, so day 1 minus one becomes day 0, which rolls back
        // to the last day of the previous month; the time of day is kept.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1); // 得到前一天
        return calendar.getTime();
    }

}
