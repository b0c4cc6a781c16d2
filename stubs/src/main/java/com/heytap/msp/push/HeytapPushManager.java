/*
 * Stand-in for Heytap (OPPO) push's HeytapPushManager (a device push service): a plain stand-in
 * that keeps the context and debug flag it is started with.
 */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static Context context;
    private static boolean debug;

    public static void init(Context appContext, boolean needLog) {
        context = appContext.getApplicationContext();
        debug = needLog;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
