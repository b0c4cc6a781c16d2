/*
 * Carries short video recording options between Android components as a Parcelable. getDefault
 * sets maxTime 10, minTime 2, captureTime 1 and compression off.
 */
package com.aldelin.appcloud.h5container.ability.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoInfo implements Parcelable {
    public int maxTime;//视频录制最大时长
    public int minTime;//视频录制最小时长
    public int captureTime;//缩略图截取位置
    public boolean needCompress;//是否压缩

    public ShortVideoInfo() {

    }

    /**
     * Fields are read in the order writeToParcel writes them. needCompress travels as one byte
     * where any nonzero value means true, unlike PhotoInfo's int flags where 0 means true.
     */
    protected ShortVideoInfo(Parcel in) {
        maxTime = in.readInt();
        minTime = in.readInt();
        captureTime = in.readInt();
        needCompress = in.readByte() != 0;
    }

    public static final Creator<ShortVideoInfo> CREATOR = new Creator<ShortVideoInfo>() {
        @Override
        public ShortVideoInfo createFromParcel(Parcel in) {
            return new ShortVideoInfo(in);
        }

        @Override
        public ShortVideoInfo[] newArray(int size) {
            return new ShortVideoInfo[size];
        }
    };

    public static ShortVideoInfo getDefault() {
        ShortVideoInfo info = new ShortVideoInfo();
        info.maxTime = 10;
        info.minTime = 2;
        info.captureTime = 1;
        info.needCompress = false;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(maxTime);
        parcel.writeInt(minTime);
        parcel.writeInt(captureTime);
        parcel.writeByte((byte) (needCompress ? 1 : 0));
    }
}
