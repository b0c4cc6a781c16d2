package com.aldelin.lib.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class TQLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
