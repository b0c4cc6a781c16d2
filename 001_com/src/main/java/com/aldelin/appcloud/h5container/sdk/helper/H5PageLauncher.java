/*
 * Opens the H5 page Activity registered through setPageClass, passing it the page URL and an extra
 * parameter string. setPageClass must be called first, or startPage throws.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;

/**
 * 启动H5页面 此类是和架框耦合在一起
 */
public class H5PageLauncher {
	private static Class<? extends BaseActivity> pageClass;

	/**
	 * 设置H5Activity的class
	 *
	 * @param pageClass
	 */
	public static void setPageClass(Class<? extends BaseActivity> pageClass) {
		H5PageLauncher.pageClass = pageClass;
	}

	/**
	 * 打开页面
	 */
	public static void startPage(Context mContext, String url,String param) {
		if (pageClass == null) {
			throw new RuntimeException("please set H5APP Page's class first!");
		}
		Intent intent = new Intent(mContext, pageClass);
		// The URL and the parameter string travel as extras under the keys "url" and
		// "EXTRA_PARAMS".
		intent.putExtra("url", url);
		intent.putExtra("EXTRA_PARAMS", param);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
		// context.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
