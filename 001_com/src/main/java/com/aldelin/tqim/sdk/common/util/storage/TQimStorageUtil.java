package com.aldelin.tqim.sdk.common.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The SDK's file directories (one per TQimStorageType) under a root directory.
 */
public final class TQimStorageUtil {
    private static String sRoot;

    private TQimStorageUtil() {
    }

    /** root: the configured root, or null for the app's external (else internal) files directory. */
    public static void init(Context context, String root) {
        if (TextUtils.isEmpty(root)) {
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        sRoot = root.endsWith("/") ? root : root + "/";
        for (TQimStorageType type : TQimStorageType.values()) {
            new File(sRoot + type.getStoragePath()).mkdirs();
        }
    }

    public static String getWritePath(String fileName, TQimStorageType type) {
        File dir = new File(sRoot + type.getStoragePath());
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
