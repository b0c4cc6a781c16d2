package com.aldelin.tqim.sdk.common.util.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's cache directory and where saved pictures go.
 */
public final class StorageUtil {
    private static String sCacheDir;

    private StorageUtil() {
    }

    public static void init(Context context, String cacheDir) {
        sCacheDir = TextUtils.isEmpty(cacheDir) ? context.getCacheDir().getAbsolutePath() : cacheDir;
        new File(sCacheDir).mkdirs();
    }

    /** The system picture directory (DCIM/Camera), made when missing. */
    public static String getSystemImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
