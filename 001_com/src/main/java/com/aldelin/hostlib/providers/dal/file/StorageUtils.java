/*
 * Static helpers that pick storage locations: they prefer external storage when it is mounted with
 * more than 15 MiB free and otherwise fall back to the app's internal files or cache directory.
 * Cache subfolders for images, audio and video are built on getCachePath and created on demand,
 * while the log, offline-map and download paths sit under the external storage root.
 * getLogCacheFile also rotates a per-user log file once it reaches 5 MiB.
 */
package com.aldelin.hostlib.providers.dal.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("SimpleDateFormat")
public class StorageUtils {
    public static final String TAG = StorageUtils.class.getSimpleName();
    /**
     * 15 MiB in bytes (15,728,640); checkSdCardAvailable needs strictly more free space than this.
     */
    private static final long LOW_STORAGE_THRESHOLD = 1024L * 1024L * 15L;
    /**
     * Log size limit in whole MiB used by getLogCacheFile.
     */
    private static final int FIVE = 5;
    /**
     * Minimum SDK_INT at which getExternalCacheDir uses Context.getExternalCacheDir.
     */
    private static final int SEVENTEEN = 17;

    private StorageUtils() {
    }

    /**
     * 系统存储的SD卡是否可用
     *
     * @return true:可用
     */
    public static boolean isExternalStorageMounted() {
        // Also requires the root directory to be writable, unlike checkSdCardAvailable, which
        // checks free space instead.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * 判断SdCard是否已挂载且剩余空间足够
     */
    public static boolean checkSdCardAvailable() {
        String state = Environment.getExternalStorageState();
        File pathFile = Environment.getExternalStorageDirectory();
        // 判断SD卡上是否有足够的空间
        return Environment.MEDIA_MOUNTED.equals(state) && getAvailableStore(pathFile.toString()) > LOW_STORAGE_THRESHOLD;
    }

    /**
     * 获取全局下载的文件路径
     */
    public static String getDownLoadPath(Context context) {
        String downLoadPath = null;
        // With external storage usable, the railwaysysfile folder under its root is created if
        // absent and its path returned.
        if (checkSdCardAvailable()) {
            File downloadfile = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "railwaysysfile");
            if (!downloadfile.exists()) {
                downloadfile.mkdirs();
            }
            downLoadPath = downloadfile.getPath();
        } else {
            //SD卡不可用时存储在包目录下files文件夹中
            //context.getFilesDir=/data/user/0/com.packagename/files
            downLoadPath = context.getFilesDir().getPath();
        }
        Log.e(TAG, "全局下载路径：" + downLoadPath);
        return downLoadPath;
    }

    /**
     * 项目的缓存路径，清除应用数据会清除调该内容
     *
     * @return /data/user/0/com.packagename/cache ,
     * /mnt/sdcard/Android/data/<package name>/cache/
     */
    public static String getCachePath(Context context) {
        String cachePath = null;
        if (checkSdCardAvailable()) {
            // External cache comes from getExternalCacheDir, which has its own fallback path.
            cachePath = getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        Log.e(TAG, "全局缓存路径：" + cachePath);
        return cachePath;
    }

    /**
     * 获取图片缓存文件夹,如果没有会递归创建
     */
    public static File getImageCacheFile(Context context) {
        File file = new File(getCachePath(context) + File.separator + "image");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取图片缓存文件夹下的指定文件
     */
    public static File getImageCacheFile(Context context, String fileName) {
        // Unlike the one-argument overload this does not create the image folder, so call that
        // first when the file will be written.
        File file = new File(getCachePath(context) + File.separator + "image" + File.separator + fileName);
        return file;
    }

    /**
     * 获取相机系统图片的路径
     */
    public static String getSystemImgPath(String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + fileName;
    }

    /**
     * 获取图片缓存文件夹 文件路径
     */
    public static String getImageCacheFilePath(Context context) {
        return getImageCacheFile(context).getPath();
    }

    /**
     * 获取语音缓存文件夹,如果没有会递归创建
     */
    public static File getAudioCacheFile(Context context) {
        File file = new File(getCachePath(context) + File.separator + "audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取视频缓存文件夹,如果没有会递归创建
     */
    public static File getVideoCacheFile(Context context) {
        File file = new File(getCachePath(context) + File.separator + "video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 离线地图数据包下载路径<br>
     * 路径：/mnt/sdcard/amap/data/map<br>
     */
    public static File getOfflineMapDataFile(Context context) {
        File offlineMapCachePath = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + "amap/data/map");
        // The folder is only created when external storage passes checkSdCardAvailable; the File
        // is returned either way, possibly for a path that does not exist.
        if (!offlineMapCachePath.exists() && checkSdCardAvailable()) {
            boolean mkdirs = offlineMapCachePath.mkdirs();
            Log.e(TAG, "offlineMapCachePath mkdirs:" + mkdirs);
        }
        return offlineMapCachePath;
    }

    public static File getLogCacheFile(String username) {
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + "railwaysys/");
        // One log file per user, named by appending log.txt to the username.
        String filename = username + "log.txt";
        if (!file.exists())
            file.mkdirs();
        File logFile = new File(file, filename);
        try {
            if (!logFile.exists()) {
                Log.e(TAG, "create the new log file:" + filename);
                boolean result = logFile.createNewFile();
                if (result) {
                    Log.e(TAG, "create the new log file success：" + filename);
                } else {
                    Log.e(TAG, "create the new log file fail：" + filename);
                }
            } else {
                // Integer division truncates to whole MiB: a 5,242,879-byte file gives 4 and is
                // kept, while 6,291,456 bytes gives 6 and the file is deleted and recreated empty.
                long size = getFileSize(logFile) / 1024 / 1024;
                if (size >= FIVE) {
                    boolean deleteOfFile = logFile.delete();
                    if (deleteOfFile) {
                        Log.e(TAG, "delete the  log file:" + filename);
                    }
                    boolean createNewFlag = logFile.createNewFile();
                    if (createNewFlag) {
                        Log.e(TAG, "create the new log file success：" + filename);
                    }
                }
            }
        } catch (Exception e) {
            // Any I/O error here is only logged; the File is still returned whether or not it
            // exists.
            Log.e(TAG, "create the new log file fail：" + filename);
        }
        return logFile;
    }

    @SuppressLint("NewApi")
    private static File getExternalCacheDir(Context context) {
        // The context-supplied external cache dir is used when the platform is at least API 17 and
        // that dir is not null.
        if (Build.VERSION.SDK_INT >= SEVENTEEN && context != null && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        }

        // 如果没有 则由路径 /mnt/sdcard/Android/data/<package name>/cache/ 创建 缓存路径
        String cacheDir = "";
        if (context != null) {
            // The fallback builds Android/data/<package>/cache under the external storage root and
            // creates it; with a null context no package segment is added.
            cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;

    }


    private static long getFileSize(File f) {
        long size = 0;
        try (FileInputStream fis = new FileInputStream(f)) {
            // available() on a freshly opened stream serves as the file size here; any error
            // yields 0, which keeps the log file.
            size = fis.available();
        } catch (Exception e) {
            Log.e(TAG, "getFileSize fail：" + e.getMessage());
        }
        return size;
    }

    private static long getAvailableStore(String filePath) {
        StatFs statFs = new StatFs(filePath);
        long blocSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Free bytes available, as block count times block size, multiplied in long.
        return availableBlocks * blocSize;
    }
}
