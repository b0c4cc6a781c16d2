package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.util.Log;

/**
 * The VoIP SDK's log: messages below the level (android.util.Log priorities; 8 = off) are dropped.
 */
public class FinLog {
    private static int level = Log.DEBUG;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
