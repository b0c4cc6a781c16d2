package com.aldelin.appcloud.library.deviceutils;

/**
 * 判空
 */
public class CheckNullUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
