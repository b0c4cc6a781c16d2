/*
 * Static helpers for the update SDK's log files, sharing no mutable state. getLogPath builds a
 * fixed directory under external storage and creates it if it is missing. write appends one line
 * of text to a named file inside a given directory. exists creates a directory path on demand, and
 * delete removes a single file. write never creates the directory itself, so the directory passed
 * to it must already exist, as getLogPath or exists arrange.
 */
package com.aldelin.appcloud.update.sdk.log.util;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 用于文件相关操作
 **/
public class FileUtil {

    /**
     * 申请的系统权限
     **/
    private static String[] storagePermissions = new String[]
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**存储日志的路径*/
    private static String LogPath = "/aldelin/appcloud/upgradelog";

    /**判断路径是否存在,没有就创建*/
    public static boolean exists(String path) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (file != null) {
            if (!file.exists()) {
                // Returns the mkdirs result, so false means the directories could not be created;
                // any existing path, whether file or directory, returns true.
                return file.mkdirs();
            }
            return true;
        } else {
            return false;
        }
    }

    public static void delete(File file) {
        if (file != null && file.exists()) {
            if (!file.delete()) {
                // A failed delete surfaces as an unchecked exception rather than a return value,
                // while a null or missing file is silently ignored.
                throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
            }
        }
    }

    public static String getLogPath() {
        String appcloudPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LogPath;
        // This collapses a doubled separator from the join. For example, a root of "/" plus
        // "/aldelin/..." gives "//aldelin/...", which becomes "/aldelin/...".
        appcloudPath = appcloudPath.replace("//", "/");
        File dir = new File(appcloudPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned path can name a directory that
            // does not exist.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void write(String path, String fileName, String msg) {
        File file = new File(path, fileName);
        BufferedWriter bw = null;
        try {
            // Opening with append set to true adds to any existing content instead of truncating
            // it; each call writes msg followed by the platform line separator.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(msg);
            bw.newLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // Flushing and closing in finally pushes buffered text to disk even when a
                    // write fails partway; errors here and above are only printed, never passed to
                    // the caller.
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
