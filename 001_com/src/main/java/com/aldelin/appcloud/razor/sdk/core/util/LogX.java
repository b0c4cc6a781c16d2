package com.aldelin.appcloud.razor.sdk.core.util;

import android.util.Log;

import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.RazorTask;

/**
 * Razor log output: o() always, d() and e() only with {@link RazorTask#FLAG_LOCAL_DEBUG} on.
 */
public class LogX {

    public static void o(String tag, String subTag, String msg) {
        Log.i(tag, subTag + ": " + msg);
    }

    public static void d(String tag, String subTag, String msg) {
        if (isDebug()) {
            Log.d(tag, subTag + ": " + msg);
        }
    }

    public static void e(String tag, String subTag, String msg) {
        if (isDebug()) {
            Log.e(tag, subTag + ": " + msg);
        }
    }

    private static boolean isDebug() {
        RazorConfig config = RazorManager.getInstance().getConfig();
        return config != null && config.isEnabled(RazorTask.FLAG_LOCAL_DEBUG);
    }
}
