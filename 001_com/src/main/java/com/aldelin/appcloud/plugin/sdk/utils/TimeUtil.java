/*
 * Formats a Date as "yyyy-MM-dd HH:mm:ss", building a new default-locale SimpleDateFormat on each
 * call.
 */
package com.aldelin.appcloud.plugin.sdk.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String format(Date date){
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }
}
