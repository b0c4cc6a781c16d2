/*
 * Once phone permission is granted, opens the dialer with the number taken from a tel: link; if
 * permission is denied, shows a short toast instead.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldelin.appcloud.h5container.sdk.permission.OnPermissionRequestCallback;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;

final class CallPhonePermissionCallback implements OnPermissionRequestCallback {
	final String url;
	final Context context;

	CallPhonePermissionCallback(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onSuccess() {
		String s = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf(":")) + 1);
		Uri uri = Uri.parse("tel:" + s);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// FLAG_ACTIVITY_NEW_TASK lets the dial screen start from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onFailed() {
		ToastUtils.showShortToast("打电话权限被拒绝");
	}
}
