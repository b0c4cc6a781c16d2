/*
 * Static logging wrapper that forwards to android.util.Log only when the persisted log flag read
 * through SettingUtils is true. The one-argument overloads route to the two-argument ones with the
 * fixed tag. Every call passes the stored context to SettingUtils.getInstance, which calls
 * getApplicationContext on it, so setContext must be called with a non-null context before the
 * first log call.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    private static final String DEFAULT_TAG = "AbilityAPI";

    private LogUtils() {
    }

    /**
     * Shared by all log methods; it only matters for the first SettingUtils.getInstance call,
     * because that call builds the singleton with it.
     */
    private static Context mContext;


    public static void setContext(Context context) {
        mContext = context;
    }

    public static void i(String tag, String msg) {
        // The flag is looked up in the key-value store on every call, so a change made through
        // SettingUtils.setIsLog takes effect on the next log line.
        if (SettingUtils.getInstance(mContext).getIsLog()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (SettingUtils.getInstance(mContext).getIsLog()) {
            Log.v(tag, msg);
        }
    }


    public static void d(String tag, String msg) {
        if (SettingUtils.getInstance(mContext).getIsLog()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (SettingUtils.getInstance(mContext).getIsLog()) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
