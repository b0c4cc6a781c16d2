/*
 * Shows text as a Toast from any thread by posting to the main looper. One shared Toast is reused,
 * so a new message replaces the previous text instead of stacking. The overloads without a Context
 * use UtilLibrary.getContext().
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Tip {
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Toast mToast;

	public static void show(int msg) {
		show(UtilLibrary.getContext().getString(msg), false);
	}

	public static void show(int msg, boolean isLong) {
		show(UtilLibrary.getContext().getString(msg), isLong);
	}

	public static void show(String msg) {
		show(msg, false);
	}

	public static void show(String msg, boolean isLong) {
		show(UtilLibrary.getContext(), msg, isLong);
	}

	public static void show(final Context context, final String msg, final boolean isLong) {
		if (context == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					// The duration is fixed when the shared Toast is first created. Later calls
					// only change the text, so their isLong value has no effect.
					mToast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				}
				else {
					mToast.setText(msg);
				}
				mToast.show();
			}
		});
	}
}
