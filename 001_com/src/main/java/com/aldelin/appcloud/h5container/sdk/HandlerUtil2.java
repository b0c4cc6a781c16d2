/*
 * Lazily created handlers for posting work to the main thread and to one shared background
 * HandlerThread. On first use, the background handler and its thread are created once under a
 * lock, and the thread is never quit. The main handler is created without a lock.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerUtil2 {
    private static Handler mainHandler;
    private static Handler daemonHandler;
    private static Object lock = new Object();

    public static final boolean postMain(Runnable r) {
        initMainHandler();
        return mainHandler.post(r);
    }

    public static final boolean postDaemon(Runnable r) {
        initDaemonHandler();
        return daemonHandler.post(r);
    }

    public static final void initMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static final void initDaemonHandler() {
        synchronized (lock) {
            if (null == daemonHandler) {
                HandlerThread t = new HandlerThread("h5container-daemon-handler-thread");
                t.start();
                daemonHandler = new Handler(t.getLooper());
            }
        }
    }
}
