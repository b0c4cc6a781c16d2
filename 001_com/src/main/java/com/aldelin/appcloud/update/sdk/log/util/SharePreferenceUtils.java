/*
 * Stores two interval settings, one for log upload and one for update checks, in a single private
 * SharedPreferences file reached through a lazily created process-wide singleton. The public
 * getters and setters map each setting to a fixed key and delegate to private typed set/get
 * overloads. The set overloads write through an Editor, and the get overloads read with a fallback
 * default. Only the Context given on the first getInstance call is used; later calls return the
 * same instance and ignore their argument.
 */
package com.aldelin.appcloud.update.sdk.log.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharePreferences 相关的操作
 **/
public class SharePreferenceUtils {

    /**
     * SharePreferences文件名称
     **/
    private static final String FILE_NAME = "appmanager_sdk_share";

    /**
     * 用来存储日志上传的间隔时间
     **/
    private static final String SP_KEY_LOG_UPLOAD_INTERVAL = "sp_key_log_upload_interval";

    /**
     * 用来存储更新的间隔时间
     **/
    private static final String SP_KEY_CHECK_INTERVAL = "sp_key_check_interval";

    /**
     * 默认的更新检查间隔时间
     **/
    private static final long DEFAULT_CHECK_TIME_INTERVAL = 30;

    /**
     * 默认日志上传时间间隔
     **/
    private static final long DEFAULT_UPLOAD_TIME_INTERVAL = 10;

    /**
     * SharedPreferences
     **/
    private SharedPreferences sharedPreferences;

    /**
     * Created on the first getInstance call and then reused, holding the preferences opened from
     * that first Context.
     */
    private static SharePreferenceUtils instance;

    public static synchronized SharePreferenceUtils getInstance(Context context)
    {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new SharePreferenceUtils(context);
        }
        return instance;
    }

    private SharePreferenceUtils(Context context){
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void set(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply saves asynchronously without blocking the caller, while commit writes
        // synchronously; commit is chosen only on platform levels that lack apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }else {
            editor.commit();
        }
    }

    private String get(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    private void set(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }else {
            editor.commit();
        }
    }

    private long get(String key, long defValue) {
        // SharedPreferences.getLong throws ClassCastException if the key already holds a value of
        // another type.
        return sharedPreferences.getLong(key, defValue);
    }

    /**设置日志上传时间间隔*/
    public void setLogUploadInterval(long logUploadInterval) {
        set(SP_KEY_LOG_UPLOAD_INTERVAL, logUploadInterval);
    }

    /**获取日志上传时间间隔*/
    public long getLogUploadInterval() {
        // With nothing stored yet this returns 10; no unit is applied here, so callers decide what
        // the number means.
        return get(SP_KEY_LOG_UPLOAD_INTERVAL, DEFAULT_UPLOAD_TIME_INTERVAL);
    }

    /**设置更新检查时间间隔*/
    public void setCheckInterval(long checkInterval) {
        set(SP_KEY_CHECK_INTERVAL, checkInterval);
    }

    /**获取更新检查时间间隔*/
    public long getCheckInterval() {
        // With nothing stored yet this returns 30, again without a unit.
        return get(SP_KEY_CHECK_INTERVAL, DEFAULT_CHECK_TIME_INTERVAL);
    }
}
