package com.aldelin.tqim.sdk.common.util;

import java.io.File;
import java.util.UUID;

public final class FileUtil {
    private FileUtil() {
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** A new unique file name. */
    public static String makeFileName2() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Renames src to dest, replacing dest. */
    public static boolean move(String src, String dest) {
        File to = new File(dest);
        to.delete();
        return new File(src).renameTo(to);
    }

    public static void deleteOnExit(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
