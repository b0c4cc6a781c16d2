package com.aldelin.pat.nim;

import android.app.Activity;
import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/**
 * Builds the NetEase client's options: its storage folder, vendor push and the screen its
 * notifications open.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context, MixPushConfig mixPushConfig, Class<? extends Activity> entranceActivity) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context);
        options.mixPushConfig = mixPushConfig;
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = entranceActivity;
        config.notificationSmallIconId = R.drawable.icon_full;
        options.statusBarNotificationConfig = config;
        return options;
    }

    /** The app's external files folder for NetEase, or its internal one when there is none. */
    public static String getAppCacheDir(Context context) {
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/nim";
    }
}
