/*
 * Reacts to screen broadcasts: screen off asks ScreenManager to show its screen activity, while
 * screen on or unlock asks it to close that activity; every action is then logged.
 */
package com.aldelin.appcloud.trace.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.trace.utils.LocLog;

/**
 * 锁屏广播
 */
public class LockScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
			case Intent.ACTION_SCREEN_OFF:// 屏幕熄灭
				ScreenManager.getInstance(context).startScreenActivity();
				break;
			// Screen on and unlock share the same finish call.
			case Intent.ACTION_SCREEN_ON: // 屏幕亮起
			case Intent.ACTION_USER_PRESENT: // 解锁
				ScreenManager.getInstance(context).finishScreenActivity();
				break;
		}
		LocLog.d(action);
	}
}
