/*
 * Runs work one item at a time on a single background thread, in submission order, through one
 * lazily created shared instance. A TQimTask is wrapped so that its runInBackground result is
 * posted to the main looper and handed to onCompleted there; a plain Runnable runs on the
 * background thread with no callback.
 */
package com.aldelin.tqim.sdk.common.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 描述：单线程类
 */

public class TQimSingleThreadExecutor {

    private static TQimSingleThreadExecutor sInstance;
    private Handler uiHandler;
    private Executor executor;

    private TQimSingleThreadExecutor() {
        uiHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized TQimSingleThreadExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TQimSingleThreadExecutor();
        }
        return sInstance;
    }

    public interface TQimTask<T> {
        /**
         * 在后台运行
         *
         * @return
         */
        T runInBackground();

        /**
         * 任务执行完成后的回调方法，runInBackground（）执行的结果的值顺序传到这里
         *
         * @param t
         */
        void onCompleted(T t);
    }

    /**
     * One worker runs tasks in order, and each task posts its callback when it finishes, so
     * onCompleted calls reach the main thread in the order the tasks were submitted.
     */
    private class TQimRunnable<T> implements Runnable {

        private TQimTask<T> task;

        public TQimRunnable(TQimTask<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            // If runInBackground throws, nothing is posted, so onCompleted is not called for that
            // task.
            final T res = task.runInBackground();
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onCompleted(res);
                    }
                });
            }
        }
    }

    // 添加任务
    public <T> void execute(TQimTask<T> task) {
        if (executor != null) {
            executor.execute(new TQimRunnable<T>(task));
        }
    }

    // 添加任务
    public void execute(Runnable task) {
        if (executor != null) {
            executor.execute(task);
        }
    }
}
