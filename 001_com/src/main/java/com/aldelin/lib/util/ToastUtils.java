/*
 * Shows short or long Toasts from either a string resource id or text. LENGTH_LONG is chosen when
 * hasDisappeared is true. Every call builds a new Toast: on the main thread it is shown at once,
 * and from other threads the work is posted to the main looper. Only the int overloads return
 * early on a null context.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(Context context, int message, boolean hasDisappeared) {
		if(context == null) {
			return;
		}
		if (hasDisappeared) {
			showLong(context, message);
		}
		else {
			showShort(context, message);
		}
	}

	public static void showToast(Context context, int message) {
		if(context == null) {
			return;
		}
		showShort(context, message);
	}

	public static void showToast(Context context, CharSequence message, boolean hasDisappeared) {
		if (hasDisappeared) {
			showLong(context, message);
		}
		else {
			showShort(context, message);
		}
	}

	public static void showToast(Context context, CharSequence message) {
		showShort(context, message);
	}

	private static void showShort(Context context, int message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	private static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	private static void showLong(Context context, int message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	private static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final int message, final int duration) {
		if (ThreadTaskUtils.isRunInMainThread()) {
			// The resource id is resolved through ResourceUtils when the Toast is built. On the
			// off-thread path that happens inside the posted runnable, on the main thread.
			Toast.makeText(context, ResourceUtils.getString(context, message), duration).show();
		}
		else {
			// Off the main thread, the Toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, ResourceUtils.getString(context, message), duration).show();
				}
			});
		}
	}

	private static void show(final Context context, final CharSequence message, final int duration) {
		// Checking the thread first lets a main-thread call show the Toast without waiting in the
		// message queue.
		if (ThreadTaskUtils.isRunInMainThread()) {
			Toast.makeText(context, message, duration).show();
		}
		else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
