/*
 * Logs messages to logcat and, optionally, appends timestamped lines to a text file on external
 * storage. saveLog is the entry point and calls the private save, whose static flags info, verbose
 * and debug pick the path. With info and verbose on, the formatted message goes to the file
 * through saveAsync and to Log.v. With info off, only the latest message is kept in a map. If
 * debug is on, the message also goes to Log.d. formatData adds the thread id, the first caller
 * outside this class, and the time in milliseconds. File writes run on a background AsyncTask when
 * called from the main thread.
 */
package com.aldelin.appcloud.plugin.sdk.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtil {
    public static final String TAG = LogUtil.class.getSimpleName();
    /**
     * Computed once when the class loads, from getLogPath. It is a different folder from
     * FileUtil's log path.
     */
    public static File logFile = new File(getLogPath() + "/push_log.txt");
    /**
     * 是否写手机里
     */
    private static boolean verbose = false;
    /**
     * 是否打印
     */
    private static boolean debug = false;
    /**
     * 调试
     */
    private static boolean info = false;
    /**
     * 日志
     */
    private static ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();

    /**
     * The File is turned into a string and joined with "/tqLog", giving "<external storage
     * root>/tqLog".
     */
    public static String getLogPath() {
        return Environment.getExternalStorageDirectory() + "/tqLog";
    }

    /**
     * With all three flags at their initial false, control goes to the map branch, nothing reaches
     * logcat, and the result is 0. Any exception is swallowed and also gives 0. Otherwise it
     * returns the Log.v or Log.d result.
     */
    public static int saveLog(String tag, String msg) {
        try {
            LogInfo logInfo = save(tag, msg, 3, null);
            if (logInfo.verbose) {
                return logInfo.result;
            } else {
                int result = 0;
                String message = logInfo.data;
                if (debug) {
                    // When info is on but verbose is off, save leaves data null, so the message is
                    // formatted here instead.
                    if (TextUtils.isEmpty(message)) {
                        message = formatData(msg);
                    }
                    result = Log.d(tag, "" + message);
                }
                return result;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 打印存本地
     */
    private static LogInfo save(String tag, String msg, int logLevel, Throwable tr) {
        // A fresh LogInfo starts with data null, verbose false and result 0. Callers read these
        // defaults whenever no branch fills them.
        LogInfo info = new LogInfo();
        if (LogUtil.info) {
            if (LogUtil.verbose) {
                String data = formatData(msg);
                if (tr != null) {
                    // Goes through the synchronized saveAsync with logFile, so the file write may
                    // happen later on a background thread, while Log.v runs right away.
                    save(tag, data, tr);
                    info.result = Log.v(tag, "" + data, tr);
                } else {
                    save(tag, data);
                    info.result = Log.v(tag, "" + data);
                }
                info.verbose = true;
                info.data = data;
            }
        } else {
            String message = formatData(msg);
            info.data = message;
            // When info is off, each formatted message becomes a map key with its tag as value.
            // Earlier entries are cleared first, so only the latest message is kept.
            concurrentHashMap.clear();
            concurrentHashMap.put(message, tag);
        }
        return info;
    }

    /**
     * The synchronized static methods share the class lock. Calling saveAsync from here re-enters
     * that lock and does not deadlock.
     */
    public static synchronized void save(String tag, String msg) {
        saveAsync(logFile, tag, msg, null);
    }

    public static synchronized void save(String tag, String msg, Throwable tr) {
        saveAsync(logFile, tag, msg, tr);
    }

    public static synchronized void saveAsync(final File file, final String tag, final String msg, final Throwable tr) {
        // Off the main thread, the write runs inline. On the main thread, it moves to an AsyncTask
        // so file I/O does not block the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            save(file, tag, msg, tr);
        } else {
            AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    save(file, tag, msg, tr);
                    return null;
                }
            };
            asyncTask.execute("");
        }
    }

    /**
     * 写入文件中
     */
    private static void save(File file, String tag, String msg, Throwable tr) {
        PrintStream ps = null;
        try {
            // Makes sure the parent directory exists first. A failure, including a file with no
            // parent, ends up in the catch below and is only printed.
            FileUtil.exists(file.getParentFile().getPath());
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream opens in append mode, so each call adds to the end of the file.
            ps = new PrintStream(new FileOutputStream(file, true));
            // Writes a line like "<time>[tag] msg". %S upper-cases the time, which has no effect
            // on digits and separators. A null time prints as "NULL".
            ps.printf("%S[%s] %s\n", getCurrTime(), tag, msg);

            if (tr != null) {
                // The stack trace follows the log line inside the same stream, before it is
                // closed.
                tr.printStackTrace(ps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    private static String formatData(String msg) {
        // trace[0] is formatData itself and trace[1] is its direct caller, so the scan starts at
        // offset 2. It then skips any frame that still belongs to LogUtil.
        Throwable tr = new Throwable();
        tr = tr.fillInStackTrace();
        StackTraceElement[] trace = tr.getStackTrace();
        int stackOffset = 2;
        // Stays "<unknown>" if every remaining frame belongs to LogUtil.
        String caller = "<unknown>";
        for (int i = stackOffset; i < trace.length; i++) {
            // skip frames of this class to find the real caller
            if (trace[i].getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            // Both the package and any outer-class prefix are dropped. For example,
            // "com.x.Foo$Bar" with method "run" becomes "Bar.run", and the output reads "[12]
            // Bar.run(<millis>): hello".
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
            caller = callingClass + "." + trace[i].getMethodName();
            break;
        }

        return String.format(Locale.ENGLISH, "[%d] %s(%s): %s",
                Thread.currentThread().getId(),
                caller,
                System.currentTimeMillis(),
                msg);
    }


    /**
     * 获取当前系统时间
     */
    private static String getCurrTime() {
        String time = null;
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe,
            // and this can run on several threads. Milliseconds follow a colon rather than a dot.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            time = format.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Carries the formatted text, whether the verbose path ran, and the Log.v result from save
     * back to saveLog.
     */
    private static class LogInfo {
        String data;
        boolean verbose;
        int result;
    }
}
