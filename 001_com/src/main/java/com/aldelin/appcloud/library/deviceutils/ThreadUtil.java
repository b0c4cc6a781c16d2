package com.aldelin.appcloud.library.deviceutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a background pool or on the main thread, now or after a delay.
 */
public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void executThread(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        SCHEDULER.schedule(() -> POOL.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void executeDelayedToUI(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
