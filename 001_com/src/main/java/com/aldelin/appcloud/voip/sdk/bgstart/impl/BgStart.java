package com.aldelin.appcloud.voip.sdk.bgstart.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.aldelin.appcloud.voip.sdk.bgstart.api.PermissionListener;

/**
 * Opening the call screen from the background needs the "display over other apps" permission
 * (Android 10 and later); this checks it and sends the user to its settings page when missing.
 */
public class BgStart {
    private static final BgStart INSTANCE = new BgStart();

    public static BgStart getInstance() {
        return INSTANCE;
    }

    public boolean hasBgStartPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Reports granted at once, or opens the settings page and reports denied. */
    public void requestStartPermission(Activity activity, PermissionListener listener, String... permissionNames) {
        if (hasBgStartPermission(activity)) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
        if (listener != null) {
            listener.onDenied();
        }
    }
}
