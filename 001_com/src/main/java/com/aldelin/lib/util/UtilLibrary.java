/*
 * Stores the Context used by Tip and other callers of getContext, and initializes the path, window
 * and activity helpers in that order.
 */
package com.aldelin.lib.util;

import android.content.Context;

public class UtilLibrary {

	private static Context mContext;
	public static void init(final Context context, boolean isSDCardPermitted) {
		mContext = context;
		TQPathUtils.init(context, isSDCardPermitted);
		TQWindowsUtils.init(context);
		ActivityUtils.initHost(context);
	}

	public static Context getContext() {
		return mContext;
	}
}
