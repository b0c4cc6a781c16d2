package com.aldelin.appcloud.plugin.sdk;

import android.content.Context;

/**
 * The host's context, kept by PluginManager.init for the SDK's preferences, files and requests.
 */
public class PluginSdkContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
