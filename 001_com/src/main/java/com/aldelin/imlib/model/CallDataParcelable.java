/*
 * Carries the parameters of a call (token server URL, source, target, conversation and app
 * identifiers, plus video-mute and observer ints) as a Parcelable, so it can be written to and
 * rebuilt from an Android Parcel. writeToParcel writes the seven values through ParcelUtils, and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order, so both
 * sides must change together.
 */
package com.aldelin.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldelin.common.ParcelUtils;

public class CallDataParcelable implements Parcelable {

    private String tokenServerURL;
    private String sourceId;
    private String targetId;
    private String convId;
    private String appId;

    //默认开启摄像头
    private int videoMute = 0;

    //默认不是观察者
    private int observer = 0;

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<CallDataParcelable> CREATOR = new Creator<CallDataParcelable>() {
        @Override
        public CallDataParcelable createFromParcel(Parcel source) {
            return new CallDataParcelable(source);
        }

        @Override
        public CallDataParcelable[] newArray(int size) {
            return new CallDataParcelable[size];
        }
    };

    /**
     * Sets all seven fields directly, overriding the zero defaults of videoMute and observer.
     */
    public CallDataParcelable(String tokenServerURL,
                              String sourceId,
                              String targetId,
                              String convId,
                              String appId,
                              int videoMute,
                              int observer) {

        this.tokenServerURL = tokenServerURL;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.convId = convId;
        this.appId = appId;
        this.videoMute = videoMute;
        this.observer = observer;
    }

    /**
     * Reads the strings first and the ints last, matching writeToParcel field by field; swapping
     * any two reads here would put, for example, the target id into sourceId.
     */
    public CallDataParcelable(Parcel in) {
        setTokenServerURL(ParcelUtils.readFromParcel(in));
        setSourceId(ParcelUtils.readFromParcel(in));
        setTargetId(ParcelUtils.readFromParcel(in));
        setConvId(ParcelUtils.readFromParcel(in));
        setAppId(ParcelUtils.readFromParcel(in));
        setVideoMute(ParcelUtils.readIntFromParcel(in));
        setObserver(ParcelUtils.readIntFromParcel(in));
    }

    public String getTokenServerURL() {
        return tokenServerURL;
    }

    public void setTokenServerURL(String tokenServerURL) {
        this.tokenServerURL = tokenServerURL;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getVideoMute() {
        return videoMute;
    }

    public void setVideoMute(int videoMute) {
        this.videoMute = videoMute;
    }

    public int getObserver() {
        return observer;
    }

    public void setObserver(int observer) {
        this.observer = observer;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getTokenServerURL());
        ParcelUtils.writeToParcel(dest, getSourceId());
        ParcelUtils.writeToParcel(dest, getTargetId());
        ParcelUtils.writeToParcel(dest, getConvId());
        ParcelUtils.writeToParcel(dest, getAppId());
        // The two ints go last and are read back with readIntFromParcel, so their type and
        // position must stay in step with the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getVideoMute());
        ParcelUtils.writeToParcel(dest, getObserver());

    }
}
