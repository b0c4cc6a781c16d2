package com.netease.nim.avchatkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by the call kit in its preferences file; the name of the file is the first key
 * where a method takes two.
 */
public class SharedPreferencesUtils {
    private static final String FILE = "tq_team_data";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context, FILE).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context, FILE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context, FILE).getLong(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void clearAll(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
