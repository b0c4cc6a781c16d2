/*
 * Once permission is granted, opens a messaging screen addressed to the number taken from an sms:
 * link; if permission is denied, shows a short toast instead.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldelin.appcloud.h5container.sdk.permission.OnPermissionRequestCallback;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;

final class SmsPermissionCallback implements OnPermissionRequestCallback {
	final String url;
	final Context context;

	SmsPermissionCallback(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onSuccess() {
		String s = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf(":")) + 1);
		Uri uri = Uri.parse("sms:" + s);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onFailed() {
		ToastUtils.showShortToast("发短信权限被拒绝");
	}
}
