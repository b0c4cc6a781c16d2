package com.aldelin.appcloud.razor.sdk;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.DeviceSharedPrefUtil;
import com.aldelin.appcloud.razor.sdk.core.api.RazorClient;

/**
 * Holds the application context, root url and app key the razor SDK was attached with.
 */
public class RazorAgent {

    private static Context sContext;
    private static String sAppKey;
    private static IHandCrashCallback sHandCrashCallback;

    public static void init(Context context, String url, String appKey, IHandCrashCallback callback) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppKey = appKey;
        new DeviceSharedPrefUtil(sContext).setValue("app_key", appKey);
        sHandCrashCallback = callback;
        RazorConstants.BASE_URL = url;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static IHandCrashCallback getHandCrashCallback() {
        return sHandCrashCallback;
    }

    /**
     * Reports an error; the same as {@link RazorClient#onError}.
     */
    public static void onError(Context context, String errorType, String errorinfo) {
        RazorClient.onError(context, errorType, errorinfo);
    }
}
