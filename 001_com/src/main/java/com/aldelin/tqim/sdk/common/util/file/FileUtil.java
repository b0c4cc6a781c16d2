package com.aldelin.tqim.sdk.common.util.file;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The extension without the dot, e.g. "jpg"; "" when there is none. */
    public static String getExtensionName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot + 1) : "";
    }

    public static String getFileNameNoEx(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileNameFromPath(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static String getFileName(String path) {
        return getFileNameFromPath(path);
    }
}
