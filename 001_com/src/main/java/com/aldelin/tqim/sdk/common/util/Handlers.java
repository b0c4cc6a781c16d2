package com.aldelin.tqim.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared main-thread handler.
 */
public final class Handlers {
    private static Handler sSharedHandler;

    private Handlers() {
    }

    public static synchronized Handler sharedHandler() {
        if (sSharedHandler == null) {
            sSharedHandler = new Handler(Looper.getMainLooper());
        }
        return sSharedHandler;
    }
}
