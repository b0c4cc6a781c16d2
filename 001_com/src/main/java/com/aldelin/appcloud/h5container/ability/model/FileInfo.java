package com.aldelin.appcloud.h5container.ability.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the file picker shows: mode 1 picks a file, 0 a folder; height -1 keeps the picker's own.
 */
public class FileInfo implements Parcelable {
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

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            FileInfo info = new FileInfo();
            info.title = in.readString();
            info.mode = in.readInt();
            info.height = in.readInt();
            info.rootPath = in.readString();
            info.emptyHint = in.readString();
            return info;
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeInt(mode);
        parcel.writeInt(height);
        parcel.writeString(rootPath);
        parcel.writeString(emptyHint);
    }
}
