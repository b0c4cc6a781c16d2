package com.aldelin.appcloud.trace.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocLog {
    private static boolean DEBUG = false;// 总开关
    private static boolean SAVE2FILE = false;// 写log日志到文件开关，true：写，false：不写
    private static String LOGTAG = "Loc";
    private static String LOGDIRNAME = "Log";
    private static String LOGFILENAME = "LocLog";

    public static void openDebug(boolean isOpen) {
        DEBUG = isOpen;
    }

    public static void openFileSave(boolean isOpen) {
        SAVE2FILE = isOpen;
    }

    /**
     * DEBUG gates only logcat and SAVE2FILE only the file, so either output can be on without the
     * other.
     */
    public static void d(String msg) {
        if (DEBUG)
            Log.d(LOGTAG, msg);
        if (SAVE2FILE) {
            writeLog2File("D", LOGTAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
        if (SAVE2FILE) {
            writeLog2File("D", tag, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG)
            Log.e(LOGTAG, msg);
        if (SAVE2FILE)
            writeLog2File("E", LOGTAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
        if (SAVE2FILE)
            writeLog2File("E", tag, msg);
    }

    public static void i(String msg) {
        if (DEBUG)
            Log.i(LOGTAG, msg);
        if (SAVE2FILE)
            writeLog2File("I", LOGTAG, msg);
    }

    /**
     * Appends one entry to Log/LocLog_yyyy-MM-dd.log under external storage, so a new file starts
     * each day. The file is opened and closed on every call.
     */
    private static void writeLog2File(String logType, String tag, String msg) {
        // 需要写入文件的数据
        SimpleDateFormat myLogSdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Both formats are created per call, so concurrent callers never share a SimpleDateFormat.
        SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");//日志名称
        Date nowtime = new Date(System.currentTimeMillis());
        String needWriteFile = logfile.format(nowtime);
        String needWriteMessage = myLogSdf.format(nowtime) + "    "
                + logType + "    "
                + tag + " " + msg + "\r\n";
        File dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + LOGDIRNAME);
        // The mkdirs result is not checked. If the directory cannot be made, opening the file
        // below throws, and that IOException is only printed.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        File file = new File(dir, LOGFILENAME + "_"
                + needWriteFile + ".log");
        BufferedWriter bufWriter = null;
        try {
            bufWriter = new BufferedWriter(new FileWriter(file, true));
            bufWriter.write(needWriteMessage);
            // The message already ends with \r\n, so each entry is followed by two line breaks.
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
