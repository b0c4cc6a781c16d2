/*
 * Stores plugin-related strings and version numbers in one private SharedPreferences file through
 * a lazily created singleton. A version is stored under its key plus ":version", so a string and a
 * version can share the same base key, for example "pkg" and "pkg:version". Writes use apply where
 * available and commit otherwise.
 */
package com.aldelin.appcloud.plugin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 保存插件sharePreference工具类
 */
public class PluginSharePreferenceUtils {

    private static PluginSharePreferenceUtils instance;

    private SharedPreferences sharedPreferences;
    private static final String FILE_NAME = "tq_plugin_share";

    /**
     * The Context from the first call creates the instance, and later calls reuse it and ignore
     * their argument.
     */
    public static synchronized PluginSharePreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PluginSharePreferenceUtils(context);
        }
        return instance;
    }

    private PluginSharePreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously and returns nothing. commit writes synchronously.
        // Either way, the in-memory value is updated for later reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setVersion(String key, int versionCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key + ":version", versionCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public int getVersion(String key, int defaultValue) {
        return sharedPreferences.getInt(key + ":version", defaultValue);
    }
}
