package com.aldelin.appcloud.h5container.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The container's log: to logcat while debug is on, and appended to
 * /aldelin/appcloud/log/h5container.log on external storage while file saving is on.
 */
public class FileLog {
    private static final String TAG = "H5Container";
    private static boolean debug = false;
    private static boolean fileSave = false;

    public static void openDebug(boolean open) {
        debug = open;
    }

    public static void openFileSave(boolean open) {
        fileSave = open;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
        save("D", tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        save("E", TAG, msg);
    }

    private static synchronized void save(String level, String tag, String msg) {
        if (!fileSave) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "aldelin/appcloud/log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "h5container.log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception ignored) {
            // the log is best effort
        }
    }
}
