/*
 * Reads and writes the SDK's settings in one private SharedPreferences file. There are two ways
 * in, and both reach the same file. The singleton's typed getters and setters go through the
 * private set and get overloads and write with apply on API 9 and later. The static helpers open
 * the file from the passed Context on each call and write with commit, which blocks until the data
 * is on disk. Within one process, a value written one way is visible the other way, because the
 * platform hands out one SharedPreferences object per file name.
 */
package com.aldelin.appcloud.razor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private SharedPreferences sharedPreferences;

    private static final String FILE_NAME = "razor_sdk_share";
    public static final String SP_KEY_CONFIG_TIMESTAMP = "sp_key_config_timestamp";
    public static final String SP_KEY_UPDATE_READ_CONFIG_TIME = "sp_key_update_read_config_time";
    private static final String SP_KEY_CHECK_INTERVAL = "sp_key_check_interval";
    private static final String SP_KEY_LOG_UPLOAD_INTERVAL = "sp_key_log_upload_interval";
    public static String SP_KEY_FetchEventSwitch = "fetchEventSwitch";
    public static String SP_KEY_FetchEventUsers = "fetchEventUsers";
    public static String SP_KEY_UserName = "razor_userName";

    /**
     * These defaults are returned by getCheckInterval and getLogUploadInterval until a value has
     * been stored.
     */
    private static final long DEFAULT_CHECK_TIME_INTERVAL = 30; // 默认检查间隔
    private static final long DEFAULT_UPLOAD_TIME_INTERVAL = 5; // 默认提交间隔

    public static final String SP_KEY_DISPOSE_ITEM = "sp_key_dispose_time";
    public static final String SP_KEY_LAST_CLEAN_TIME = "sp_key_last_clean_time"; //上次清除时间
    public static final String SP_KEY_LAST_UPDATE_TIME = "sp_key_last_update_time"; //上次提交时间


    /**
     * synchronized so that concurrent first calls create one instance; only the Context from the
     * very first call is used, and later contexts are ignored.
     */
    public synchronized static SharePreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtils(context);
        }
        return instance;
    }

    private SharePreferenceUtils(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID.
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void set(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);

        // apply exists only from API 9; it updates memory at once and writes to disk in the
        // background. Older releases fall back to the blocking commit.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    private void set(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private void set(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * As with every getter here, a key stored under a different type makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    private long get(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    private boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setLogUploadInterval(long interval) {
        set(SP_KEY_LOG_UPLOAD_INTERVAL, interval);
    }

    public long getLogUploadInterval() {
        return get(SP_KEY_LOG_UPLOAD_INTERVAL, DEFAULT_UPLOAD_TIME_INTERVAL);
    }



    public void setFetchEventUsers(String users) {
        set(SP_KEY_FetchEventUsers, users);
    }

    public String getFetchEventUsers() {
        // A missing users entry reads as an empty string, not null.
        return get(SP_KEY_FetchEventUsers, "");
    }


    public void setCheckInterval(long interval) {
        set(SP_KEY_CHECK_INTERVAL, interval);
    }

    public long getCheckInterval() {
        return get(SP_KEY_CHECK_INTERVAL, DEFAULT_CHECK_TIME_INTERVAL);
    }

    public void setFetchEventSwitch(boolean fetchEventSwitch) {
        set(SP_KEY_FetchEventSwitch, fetchEventSwitch);
    }

    public boolean getFetchEventSwitch() {
        // The fetch switch reads as off until it has been set.
        return get(SP_KEY_FetchEventSwitch, false);
    }

    public void setUserName(String userName) {
        set(SP_KEY_UserName, userName);
    }

    /**
     * The caller picks the fallback; RazorConfigMsgPushManager passes null, so a missing name
     * reads as null there.
     */
    public String getUserName(String defaultV) {
        return get(SP_KEY_UserName, defaultV);
    }

    public static void setLong(Context context, final String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The boxed Long is unboxed for putLong, so a null value throws NullPointerException
        // before anything is written.
        sp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void setString(Context context, final String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A null or empty default is replaced by an empty string, so a missing key never returns
        // null from this helper.
        if (TextUtils.isEmpty(defValue)) {
            return sp.getString(key, "");
        }
        return sp.getString(key, defValue);

    }

    public static void setInt(Context context, final String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, final String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Like the other static setters, this blocks on commit instead of using apply.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, final String key, float value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }
}
