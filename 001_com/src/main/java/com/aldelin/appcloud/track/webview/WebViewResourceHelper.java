package com.aldelin.appcloud.track.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Before Android N the app's resources lack the WebView package's own, which its pickers and
 * dialogs load; adds the WebView package's apk to the app's assets once.
 */
public class WebViewResourceHelper {
    private static boolean sAdded = false;

    public static synchronized void addChromeResourceIfNeeded(Context context) {
        if (sAdded || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        try {
            PackageInfo webView = context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
            Method addAssetPath = context.getAssets().getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(context.getAssets(), webView.applicationInfo.sourceDir);
            sAdded = true;
        } catch (Exception e) {
            sAdded = true;
        }
    }
}
