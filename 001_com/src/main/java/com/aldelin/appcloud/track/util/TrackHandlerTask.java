package com.aldelin.appcloud.track.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The track SDK's worker thread, and a way back to the main thread.
 */
public class TrackHandlerTask {
    private static Handler sWorker;

    public static synchronized void init() {
        if (sWorker == null) {
            HandlerThread thread = new HandlerThread("track-task");
            thread.start();
            sWorker = new Handler(thread.getLooper());
        }
    }

    public static void post(Runnable runnable) {
        init();
        sWorker.post(runnable);
    }

    public static void post2UI(Runnable runnable) {
        HandlerUtil.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtil.post(runnable);
        }
    }
}
