/*
 * Carries photo picking options between Android components as a Parcelable. getDefault gives a 1:1
 * crop at 520x520, up to 9 photos, camera and album sources, cropping on and the source menu
 * shown.
 */
package com.aldelin.appcloud.h5container.ability.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

    public int aspectX;//裁剪比例
    public int aspectY;//裁剪比例
    public int outputX;// 裁剪图片宽度
    public int outputY;// 裁剪图片高度
    public int count;// 选择图片数量
    public String[] sourceType;//支持图片来源 album,camera
    public boolean needCrop;// 是否裁剪
    public boolean skipMenu;//true跳过来源选择菜单，false显示选择菜单

    public PhotoInfo() {

    }

    /**
     * Reads in the exact order writeToParcel writes: five ints, a length, the string array only
     * when that length is positive, then two flag ints. A null or empty sourceType therefore comes
     * back as null.
     */
    protected PhotoInfo(Parcel in) {
        aspectX = in.readInt();
        aspectY = in.readInt();
        outputX = in.readInt();
        outputY = in.readInt();
        count = in.readInt();
        int length = in.readInt();
        if (length > 0) {
            sourceType = new String[length];
            in.readStringArray(sourceType);
        }
        // Flags use 0 for true and 1 for false, matching writeToParcel. needCrop true is written
        // as 0 and read back as true.
        needCrop = in.readInt() == 0;
        skipMenu = in.readInt() == 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public static PhotoInfo getDefault() {
        PhotoInfo info = new PhotoInfo();
        info.aspectX = 1;
        info.aspectY = 1;
        info.outputX = 520;
        info.outputY = 520;
        info.count = 9;
        info.sourceType = new String[]{"camera", "album"};
        info.needCrop = true;
        info.skipMenu = false;
        return info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(aspectX);
        parcel.writeInt(aspectY);
        parcel.writeInt(outputX);
        parcel.writeInt(outputY);
        parcel.writeInt(count);
        if (sourceType == null || sourceType.length == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(sourceType.length);
            parcel.writeStringArray(sourceType);
        }
        parcel.writeInt(needCrop ? 0 : 1);
        parcel.writeInt(skipMenu ? 0 : 1);
    }
}
