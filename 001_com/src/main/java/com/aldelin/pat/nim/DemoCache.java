package com.aldelin.pat.nim;

import android.content.Context;

/**
 * The application context the NetEase set-up keeps for its helpers.
 */
public class DemoCache {

    private static Context context;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
