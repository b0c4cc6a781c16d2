/*
 * Chooses a root cache directory when init runs and publishes it, together with fixed subfolder
 * paths for images, recordings, files, own cache, grade data, packages and logs. Each path is a
 * volatile static string ending in a separator, and all of them stay null until init has run. The
 * root is a fixed external-storage path when requested, otherwise the app's external cache; both
 * helpers fall back to the internal cache directory. Only the root and the image, recording and
 * file folders are created on disk; the other paths are just strings.
 */
package com.aldelin.android.lib.kernel.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class TQStorageUtils {
    public static volatile String CACHE_PATH_IMAGE; //缓存路径_图片
    public static volatile String CACHE_PATH_RECORDING; //缓存路径_录音
    public static volatile String CACHE_PATH_GRADE; //缓存路径_等级
    public static volatile String CACHE_PATH_FILE; //缓存路径_文件
    public static volatile String CACHE_PATH_APP; //缓存路径_安装包
    public static volatile String CACHE_PATH_LOG; //缓存路径_日志存储
    public static volatile String CACHE_PATH_TQCACHE; //缓存路径_自己管理的
    public static volatile String ExternalFilesDirROOT;

    /**
     * @param isSUport 是否支持sd卡
     *                 有SD卡优先使用SD卡，没有SD卡则使用外部缓存目录
     */
    public static void init(Context context, boolean isSUport) {
        // ExternalFilesDirROOT is replaced below only when it is empty, so a later init with
        // isSUport false keeps a root chosen earlier.
        if (isSUport) {
            ExternalFilesDirROOT = getExternalStorageDir(context);
        }

        if (TextUtils.isEmpty(ExternalFilesDirROOT)) {
            ExternalFilesDirROOT = getExternalCacheDir(context);
        }

        // The paths are built by plain concatenation, so the root has to end in a separator; both
        // helpers append one. For example, a root of /x/cache/ gives /x/cache/image/.
        CACHE_PATH_IMAGE = ExternalFilesDirROOT + "image" + File.separator;
        CACHE_PATH_RECORDING = ExternalFilesDirROOT + "recording" + File.separator;
        CACHE_PATH_FILE = ExternalFilesDirROOT + "file" + File.separator;
        CACHE_PATH_TQCACHE = ExternalFilesDirROOT + "tqCache" + File.separator;
        CACHE_PATH_GRADE = ExternalFilesDirROOT + "grade" + File.separator;
        CACHE_PATH_APP = ExternalFilesDirROOT + "app" + File.separator;
        CACHE_PATH_LOG = ExternalFilesDirROOT + "log" + File.separator;

        // mkdirs also creates any missing parent folders, and its boolean result is not checked
        // here.
        File root = new File(ExternalFilesDirROOT);
        if (!root.exists()) {
            root.mkdirs();
        }

        root = new File(CACHE_PATH_IMAGE);
        if (!root.exists()) {
            root.mkdirs();
        }

        root = new File(CACHE_PATH_RECORDING);
        if (!root.exists()) {
            root.mkdirs();
        }

        root = new File(CACHE_PATH_FILE);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * Prefers Context.getExternalCacheDir(). When that returns null, it builds the
     * Android/data/<package>/cache path on mounted external storage and keeps it only if the
     * folder exists or can be created; otherwise it falls back to the internal cache directory.
     */
    private static final String getExternalCacheDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = context.getExternalCacheDir();
        if (file != null) {
            stringBuilder.append(file.getAbsolutePath());
            stringBuilder.append(File.separator);
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                stringBuilder.append(Environment.getExternalStorageDirectory().getPath());
                stringBuilder.append("/Android/data/");
                stringBuilder.append(context.getPackageName());
                stringBuilder.append(File.separator);
                stringBuilder.append("cache");
                stringBuilder.append(File.separator);
            }
            boolean doesExist = false;
            if (stringBuilder.length() > 0) {
                File f = new File(stringBuilder.toString());
                if (f.exists() || f.mkdirs()) {
                    doesExist = true;
                }
            }
            if (!doesExist) {
                stringBuilder = new StringBuilder();
                File cacheDir = context.getCacheDir();
                // Appending the File uses its string form, which for an absolute file is its
                // absolute path.
                stringBuilder.append(cacheDir.getAbsoluteFile());
                stringBuilder.append(File.separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the same existence check as getExternalCacheDir, but the folder is a fixed package
     * directory rather than context.getPackageName(), so it does not follow the running app's
     * package.
     */
    private static final String getExternalStorageDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            stringBuilder.append(Environment.getExternalStorageDirectory().getPath());
            stringBuilder.append("/Android/data/com.aldelin.cmm");//新应用请修改此处
            stringBuilder.append(File.separator);
            stringBuilder.append("cache");
            stringBuilder.append(File.separator);
        }
        // doesExist stays false when storage is not mounted (empty builder) or the folder cannot
        // be created, and either case selects the internal cache.
        boolean doesExist = false;
        if (stringBuilder.length() > 0) {
            File f = new File(stringBuilder.toString());
            if (f.exists() || f.mkdirs()) {
                doesExist = true;
            }
        }
        if (!doesExist) {
            stringBuilder = new StringBuilder();
            File cacheDir = context.getCacheDir();
            stringBuilder.append(cacheDir.getAbsoluteFile());
            stringBuilder.append(File.separator);
        }
        return stringBuilder.toString();
    }
}
