package com.aldelin.appcloud.library.deviceutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's preferences for the device libraries.
 */
public class DeviceSharedPrefUtil {
    private static final String PREFS = "device_shared_pref";
    private final SharedPreferences sp;

    public DeviceSharedPrefUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
