package com.aldelin.appcloud.h5container.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * On Android 5.x the WebView's own resources are missing from the app's resources once an
 * AppCompat context wraps it; this adds the WebView package's assets so its pickers and menus
 * load. Nothing is done on other versions.
 */
public class WebViewResourceHelper {
    private static boolean added;

    public static synchronized boolean addChromeResourceIfNeeded(Context context) {
        if (added || Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT > 22) {
            return added;
        }
        try {
            PackageInfo info = (PackageInfo) Class.forName("android.webkit.WebViewFactory")
                    .getMethod("getLoadedPackageInfo").invoke(null);
            if (info != null) {
                Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
                addAssetPath.invoke(context.getResources().getAssets(), info.applicationInfo.sourceDir);
                added = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return added;
    }
}
