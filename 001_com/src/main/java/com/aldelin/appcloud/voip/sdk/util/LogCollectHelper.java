/*
 * Appends log lines to a per-day file on external storage using one background thread. saveLog
 * adds the current time on the caller's thread and queues a task. The task checks that storage is
 * mounted, creates the directory and appends to log_yyyyMMdd.log. With zero core threads, an
 * unbounded queue and a maximum of one thread, tasks run one at a time in submission order, and
 * the idle thread ends after five minutes.
 */
package com.aldelin.appcloud.voip.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogCollectHelper {
    /**
     * The storage path is resolved once, when the class loads.
     */
    private static String LOG_SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    private static String LOG_STORAGE_PATH = LOG_SDCARD_PATH + File.separator + "tq_storage" + File.separator +"logs" + File.separator;

    private final Executor executor;

    public static LogCollectHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public LogCollectHelper() {
        this.executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread result = new Thread(r, "LogCollectHelper");
                    result.setDaemon(false);
                    return result;
                }
        );
    }

    /**
     * Null or empty logs are dropped. The tag is not written. A line looks like
     * "connected===<yyyy-MM-dd HH:mm:ss>\r\n".
     */
    public void saveLog(String tag, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }

        // The timestamp is taken before queueing, so it records when saveLog was called, not when
        // the line was written.
        String nowDateTimeString = getNowDateTimeString();

        executor.execute(new LogCollectTask(log + "===" + nowDateTimeString + "\r\n"));
    }

    public void saveLog(String log) {
        this.saveLog(null, log);
    }


    public static String getDateTimeString(long milliseconds, String format) {
        Date date = new Date(milliseconds);
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        //正式转换
        return formatter.format(date);
    }


    public static String getNowDateTimeString() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        //正式转换
        return formatter.format(date);
    }

    public static String getNowDateString() {
        return getDateTimeString(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * The date is read when the task runs, so a line stamped just before midnight but written
     * after it lands in the next day's file.
     */
    public static String makeFilename() {
        final String prefix = "log_";
        final String suffix = ".log";

        return prefix + getNowDateString() + suffix;
    }

    private static final class SingletonHolder {
        private static final LogCollectHelper INSTANCE = new LogCollectHelper();
    }

    static class LogCollectTask implements Runnable {
        private final String logContent;
        private static final Charset UTF8 = Charset.forName("UTF-8");

        LogCollectTask(String logContent) {
            this.logContent = logContent;
        }

        @Override
        public void run() {
            try {
                String state = Environment.getExternalStorageState();
                // When storage is not mounted, the line is silently lost.
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }

                File logDir = new File(LOG_STORAGE_PATH);
                if (!logDir.exists()) {
                    // If the directory cannot be created, the FileWriter below throws and the
                    // catch drops the line.
                    logDir.mkdirs();
                }

                File logFile = new File(logDir, makeFilename());

                // Append mode adds to the day's file instead of overwriting it, and
                // try-with-resources closes the writer after each line.
                try (FileWriter fileWriter = new FileWriter(logFile, true)) {

                    fileWriter.write(logContent);
                    fileWriter.flush();
                }

            } catch (Exception ex) {
                // Any failure only prints a stack trace, so the line is lost and the executor
                // thread continues with the next task.
                ex.printStackTrace();
            }
        }
    }
}
