/*
 * Holds app-wide settings as static fields that any caller can reassign at runtime: a network-type
 * flag, names of working directories and log files, size limits and time intervals. The two type
 * checks compare the shared network_type string against the type constants, and getBasePath joins
 * the external-storage root from Utils with TMPDIRNAME. Nothing here is final, so every reader
 * sees whatever value was last written.
 */
package com.aldelin.appcloud.lib.common.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

import com.aldelin.appcloud.lib.common.utils.Utils;

/**
 * 整个系统的配置文件
 * 
 */
public class AldelinConfig {

	/**
	 * Uses the constant as the receiver of equals, so a null network_type yields false instead of
	 * throwing; with the default value this returns true until network_type is changed.
	 */
	public static boolean isMobileType() {
		return TYPE_MOBILE.equals(network_type);
	}

	public static boolean isWifiType() {
		return TYPE_WIFI.equals(network_type);
	}

	public static String TYPE_WIFI = "wifi";
	public static String TYPE_MOBILE = "mobile";
	/**
	 * Starts as TYPE_MOBILE, so isWifiType is false until TYPE_WIFI is assigned here.
	 */
	public static String network_type = TYPE_MOBILE;

	public static String TMPDIRNAME = "ecommunit";
	public static String TMP_LOG_DIR_NAME = "log";
	public static String TMP_LOGBAK_DIR_NAME = "logbak";
	public static String TMP_PIC_DIR_NAME = "image";
	public static String TMP_VOI_DIR_NAME = "voice";
	public static String TMP_SHARE_DIR_NAME = "share";
	public static String TMP_HOTSPOT_DIR_NAME = "hotspot";
	public static String LOCAL_PIC_DIR = "photos";
	public static String SETTINGFILE = "settings";
	public static int PHOTO_DELAY_TIME = 300;
	public static int WRITE_FACE_MAX_NUM = 10;
	public static int SYNC_MAX_TIMES = 10;
	public static int SYNC_TIME_INTERVAL = 60 * 1000;
	public static String FATAL_ERROR_FILE = "fatal_error.log";
	public static String FATAL_ERROR_DEBUG_FILE = "fatal_error_debug.log";
	public static String LOG_ERROR_FILE = "log_error.log";
	public static String PERFORMANCE_SAMPLE_FILE = "performance_sample.log";
	public static long FATAL_ERROR_FILE_MAX_SIZE = 200 * 1024L;
	public static long PERFORMANCE_SAMPLE_FILE_MAX_SIZE = 50 * 1024L;
	public static long FATAL_ERROR_FILE_UPLOAD_SIZE = 50L;
	public static int CHUNK_UPLOAD_SIZE = 10 * 1024;
	public static int VOICE_CHUNK_UPLOAD_SIZE = 30 * 1024;
	public static long NOTIFY_SOUND_INTERVAL = 5 * 1000L;
	public static Long PULL_MESSAGE_INTERVAL = 3600000l;
	/**
	 * Evaluates to 36,000,000; the trailing l makes only the last multiplication long, which is
	 * enough here since 600,000 fits in an int.
	 */
	public static Long REFRESH_RECOMMEND_INTERVAL = 10 * 1000 * 60 * 60l;
	/**
	 * Copies the reference once at class initialization, so reassigning REFRESH_RECOMMEND_INTERVAL
	 * later does not change this value.
	 */
	public static Long REFRESH_GUESS_INTERVAL = REFRESH_RECOMMEND_INTERVAL;
	public static Long NEARBY_GUIDE_TIME = (long) 1000 * 60 * 60 * 24;

	/**
	 * Computed in int arithmetic as 86,400,000, which still fits in an int before it widens to
	 * long.
	 */
	public static long ONE_DAY_TIME = 1000 * 60 * 60 * 24;
	public static long HALF_MINUTE = 30 * 1000;

	public static int BitmapQuality = 80;
	public static Bitmap.Config BitmapConfig = Bitmap.Config.RGB_565;

	private static String FROM = null;
	private static String CURRENT_FROM = null;

	/**
	 * pull复合消息控件中的Item显示个数
	 */
	private static int PB_LIST_ITEM_MAX_NUM = 300;

	/**
	 * 拍照产生的图片,在上传前，如果小于这个值，就不进行压缩(kb)
	 */
	private static int BIG_IMAGE_MAX_USED_MEMORY = 1024 * 1024;

	/**
	 * 拍照产生的图片,在上传前，压缩的目标大小
	 */
	private static int BIG_IMAGE_SIZE = 1024;

	/**
	 * 图片分块上传是否允许，0不允许，1,自动选择，2,WIFI下允许
	 */
	private static int IMG_CHUNK_UPLOAD_ENABLE = 1;

	/**
	 * 众志成城的图片附件图片的最大宽度
	 */
	private static int THREAD_IMAGE_MAX_WIDTH = 640;


	private static String VERSION = "";


	public static int getBigImageSize() {
		return BIG_IMAGE_SIZE;
	}

	public static void setBigImageSize(int bigImageSize) {
		BIG_IMAGE_SIZE = bigImageSize;
	}

	public static String getTMPDIRNAME() {
		return TMPDIRNAME;
	}

	public static void setTMPDIRNAME(String tMPDIRNAME) {
		TMPDIRNAME = tMPDIRNAME;
	}




	/**
	 * Returns "" when external storage is not mounted, so callers must handle an empty base path.
	 * The SD path and TMPDIRNAME are joined with a file separator between them.
	 */
	public static String getBasePath() {
		// 先获取SD卡路径
		if (TextUtils.isEmpty(Utils.getSDPath())) {
			return "";
		} else {
			return Utils.getSDPath() + File.separator + AldelinConfig.getTMPDIRNAME();
		}
	}

}
