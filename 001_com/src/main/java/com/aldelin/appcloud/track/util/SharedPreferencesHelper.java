package com.aldelin.appcloud.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain values of the track SDK (preferences "track_conf").
 */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper sInstance;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("track_conf", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
