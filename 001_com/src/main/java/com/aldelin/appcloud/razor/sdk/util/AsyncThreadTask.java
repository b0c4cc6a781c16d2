package com.aldelin.appcloud.razor.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the razor SDK's work off the calling thread.
 */
public class AsyncThreadTask {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "razor-task");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executeDelayed(runnable, 0);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        EXECUTOR.schedule(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                android.util.Log.e("tq_razor", "task failed", t);
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
