/*
 * Helpers for file system work: creating a directory when it is missing, deleting a single file or
 * folder, resolving a log directory under external storage, and appending a line of text to a
 * file.
 */
package com.aldelin.appcloud.plugin.sdk.utils;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static String LogPath = "/aldelin/appcloud/log";

    /**
     * 判断目录是否存在，不存在则创建
     */
    public static boolean exists(String path) {
        // An empty or null path returns false without touching the disk.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.exists()) {
            // Returns whether mkdirs created the whole chain. An existing path returns true even
            // if it is a regular file rather than a directory.
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 删除文件或文件夹
     */
    public static void delete(File file) {
        if (file != null && file.exists()) {
            // File.delete removes a directory only when it is empty, so a non-empty folder reaches
            // the throw. A null or missing file is silently skipped.
            if (file.delete())
                return;
            else {
                throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
            }
        }
    }

    /**
     * 获取日志路径
     */
    public static String getLogPath() {
        // Collapses a doubled slash when the storage root ends with "/", e.g. "/sdcard/" +
        // "/aldelin/appcloud/log" becomes "/sdcard/aldelin/appcloud/log".
        File file = new File((Environment.getExternalStorageDirectory().getAbsolutePath() + LogPath).replace("//", "/"));
        // The path is returned whether or not mkdirs succeeds, so callers may get a location that
        // does not exist yet.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


    /**
     * 写入文件
     *
     * @param path    文件路径
     * @param name    文件名称
     * @param content 写入文件内容
     */
    public static void write(String path, String name, String content) {
        File saveFile = new File(path, name);
        BufferedWriter bw = null;
        try {
            // FileWriter in append mode keeps the earlier content, and each call adds the content
            // plus one line separator. The parent directory is not created here; a missing one
            // surfaces as FileNotFoundException, which is printed and swallowed.
            bw = new BufferedWriter(new FileWriter(saveFile, true));
            bw.write(content);
            bw.newLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
