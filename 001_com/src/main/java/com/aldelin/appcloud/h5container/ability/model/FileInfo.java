package com.aldelin.appcloud.h5container.ability.model;

import java.io.Serializable;

/**
 * What the file picker shows: mode 1 picks a file, 0 a folder; height -1 keeps the picker's own.
 */
public class FileInfo implements Serializable {
    public String title;
    public int mode;
    public int height;
    public String rootPath;
    public String emptyHint;

    public static FileInfo getDefault() {
        FileInfo info = new FileInfo();
        info.title = "";
        info.mode = 1;
        info.height = -1;
        info.rootPath = "";
        info.emptyHint = "";
        return info;
    }
}
