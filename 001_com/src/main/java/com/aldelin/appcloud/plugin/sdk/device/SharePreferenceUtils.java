/*
 * Keeps long-valued log-upload and check intervals in one private SharedPreferences file. A lazily
 * created singleton owns the preferences handle. Typed private set/get helpers do the writes and
 * reads, and each public accessor pairs a fixed key with its default, so an unset key reads back
 * as that default.
 */
package com.aldelin.appcloud.plugin.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharePreferenceUtils {

	private static final String FILE_NAME = "replugin_sdk_share";

	private SharedPreferences sharedPreferences;

	private static SharePreferenceUtils instance;

	private SharePreferenceUtils(Context context) {
		sharedPreferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so only one instance is ever built. The context passed on the first call picks
	 * the preferences file, and contexts passed on later calls are ignored.
	 */
	public synchronized static SharePreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreferenceUtils(context);
		}
		return instance;
	}

	/**
	 * 保存字符串数据
	 */
	private void set(String key, String object) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, object);
		//兼容低版本sp存储为异步
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * 获取字符串数据，不存在时返回默认值
	 */
	private String get(String key, String defaultObject) {
		return sharedPreferences.getString(key, defaultObject);
	}

	private void set(String key, long object) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, object);
		//兼容低版本sp存储为异步
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * 获取long数据，不存在时返回默认值
	 */
	private long get(String key, long defaultObject) {
		// Throws ClassCastException if the key was stored with a type other than long.
		return sharedPreferences.getLong(key, defaultObject);
	}

	private static final String SP_KEY_LOG_UPLOAD_INTERVAL = "sp_key_log_upload_interval";

	private static final long DEFAULT_UPLOAD_TIME_INTERVAL = 10;

	public void setLogUploadInterval(long logUploadInterval) {
		set(SP_KEY_LOG_UPLOAD_INTERVAL, logUploadInterval);
	}

	/**
	 * 获取日志上传时间间隔，默认10
	 */
	public long getLogUploadInterval() {
		return get(SP_KEY_LOG_UPLOAD_INTERVAL, DEFAULT_UPLOAD_TIME_INTERVAL);
	}


	private static final String SP_KEY_CHECK_INTERVAL = "sp_key_check_interval";

	private static final long DEFAULT_CHECK_TIME_INTERVAL = 30;

	public void setCheckInterval(long checkInterval) {
		set(SP_KEY_CHECK_INTERVAL, checkInterval);
	}

	public long getCheckInterval() {
		return get(SP_KEY_CHECK_INTERVAL, DEFAULT_CHECK_TIME_INTERVAL);
	}

}
