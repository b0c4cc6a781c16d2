/*
 * Picks one root storage directory at startup and builds the app's working directory paths from
 * it. Each path is kept in a volatile static string that ends in the file separator. init chooses
 * the root: the shared-storage cache directory if the caller allows it, otherwise the app's
 * external cache directory. The helpers fall back to internal storage when shared storage is not
 * mounted or the directory cannot be created. The path fields are null until init runs, so init
 * must be called before any of them is read.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class TQPathUtils {
	// 文件区

	/** 图片目录 */
	public static volatile String CACHE_PATH_IMAGE;

	/** 录音目录，用于保存录音文件 */
	public static volatile String CACHE_PATH_RECORDING;

	/** 文件目录，用于保存其他文件 */
	public static volatile String CACHE_PATH_FILE;
	

	/**
	 * Not built under ExternalFilesDirROOT but set separately by the last helper in this class. It
	 * can lie in a different storage area and may end without a separator.
	 */
	public static volatile String CACHE_PATH_BAIDU_MAP;

	// 缓存区
	/** 缓存目录 */
	public static volatile String CACHE_PATH_TQCACHE;

	public static volatile String CACHE_PATH_GRADE;

	/** 应用目录 */
	public static volatile String CACHE_PATH_APP;
	/** 程序日志文件存放目录 */
	public static volatile String CACHE_PATH_LOG;

	/**
	 * Base for every path field except CACHE_PATH_BAIDU_MAP. Both helpers that can set it return a
	 * string ending in a separator, so a folder name can be appended directly.
	 */
	public static volatile String ExternalFilesDirROOT;

	public static void init(Context context,boolean isSDCardPermitted) {
		if(isSDCardPermitted) {
			ExternalFilesDirROOT = getExternalStorageDir(context);
		}
		// This tests the field's current value. If init is called a second time with
		// isSDCardPermitted false, the root chosen by the first call stays in place.
		if(TextUtils.isEmpty(ExternalFilesDirROOT)) {
			ExternalFilesDirROOT = getExternalCacheDir(context);
		}
		// For example, root "/sdcard/Android/data/com.aldelin.cmm/cache/" gives
		// "/sdcard/Android/data/com.aldelin.cmm/cache/image/".
		CACHE_PATH_IMAGE = ExternalFilesDirROOT + "image" + File.separator;
		CACHE_PATH_RECORDING = ExternalFilesDirROOT + "recording" + File.separator;
		CACHE_PATH_FILE = ExternalFilesDirROOT + "file" + File.separator;
		// The tqCache, grade, app and log paths are only built as strings here. init creates none
		// of these directories, so code that writes to them has to create them first.
		CACHE_PATH_TQCACHE = ExternalFilesDirROOT + "tqCache" + File.separator;
		CACHE_PATH_GRADE = ExternalFilesDirROOT + "grade" + File.separator;
		CACHE_PATH_APP = ExternalFilesDirROOT + "app" + File.separator;
		CACHE_PATH_LOG = ExternalFilesDirROOT + "log" + File.separator;
		// Resolved on its own rather than from ExternalFilesDirROOT, so it does not follow the
		// isSDCardPermitted choice.
		CACHE_PATH_BAIDU_MAP = getBaiduOffLineMapFileDir(context);
		// 初始化目录
		File filesRoot = new File(ExternalFilesDirROOT);
		// The result of mkdirs is ignored. If creation fails, the path field is still set but the
		// directory does not exist.
		if (!filesRoot.exists()) {
			filesRoot.mkdirs();
		}
		File image = new File(CACHE_PATH_IMAGE);
		if (!image.exists()) {
			image.mkdirs();
		}
		File recording = new File(CACHE_PATH_RECORDING);
		if (!recording.exists()) {
			recording.mkdirs();
		}
		File file = new File(CACHE_PATH_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取App外部缓存目录，不可用时退回到Android/data/包名/cache/，再退回到内部缓存目录。
	 */
	private static final String getExternalCacheDir(Context context) {
		StringBuilder builder = new StringBuilder();
		// getExternalCacheDir returns null when external storage is unavailable, and that null is
		// what leads to the manual fallbacks below.
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir != null) {
			builder.append(cacheDir.getAbsolutePath()).append(File.separator);
		}
		else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				builder.append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
						.append(context.getPackageName()).append(File.separator).append("cache").append(File.separator);
			}

			boolean exist = false;
			if (builder.length() > 0) {
				File dir = new File(builder.toString());
				// A candidate path is kept only if it already exists or can be created. Otherwise
				// the internal cache directory replaces it, so this method always returns a
				// non-empty path ending in a separator.
				if (dir.exists() || dir.mkdirs()) {
					exist = true;
				}
			}
			if (!exist) {
				builder = new StringBuilder();
				cacheDir = context.getCacheDir();
				builder.append(cacheDir.getAbsoluteFile()).append(File.separator);
			}
		}
		return builder.toString();
	}

	/**
	 * 获取APP主要存储地址：sdcard/Android/data/com.aldelin.cmm/cache/，不可用时退回到内部缓存目录。
	 */
	private static final String getExternalStorageDir(Context context) {
		// Works like getExternalCacheDir but skips the context's own external cache lookup. It
		// goes straight to the fixed shared-storage path and falls back to the internal cache
		// directory.
		StringBuilder builder = new StringBuilder();
		// The package segment is fixed to com.aldelin.cmm rather than taken from the context, so
		// the path does not depend on the calling package.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			builder.append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
					.append("com.aldelin.cmm").append(File.separator).append("cache").append(File.separator);
		}

		boolean exist = false;
		if (builder.length() > 0) {
			File dir = new File(builder.toString());
			if (dir.exists() || dir.mkdirs()) {
				exist = true;
			}
		}
		if (!exist) {
			builder = new StringBuilder();
			File cacheDir = context.getCacheDir();
			builder.append(cacheDir.getAbsoluteFile()).append(File.separator);
		}
		return builder.toString();
	}
	
	/**
	 * On shared storage this returns ".../com.aldelin.cmm/files" with no trailing separator. The
	 * internal fallback does end with one, so callers joining names must handle both forms.
	 */
	public static final String getBaiduOffLineMapFileDir(Context context) {
		StringBuilder builder = new StringBuilder();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			builder.append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
					.append("com.aldelin.cmm").append(File.separator).append("files");
		}

		boolean exist = false;
		if (builder.length() > 0) {
			File dir = new File(builder.toString());
			if (dir.exists() || dir.mkdirs()) {
				exist = true;
			}
		}
		// The fallback here is the internal files directory from getFilesDir, not the cache
		// directory the other helpers use.
		if (!exist) {
			builder = new StringBuilder();
			File cacheDir = context.getFilesDir();
			builder.append(cacheDir.getAbsoluteFile()).append(File.separator);
		}
		return builder.toString();
	}
}
