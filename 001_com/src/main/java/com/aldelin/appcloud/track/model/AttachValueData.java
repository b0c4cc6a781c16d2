package com.aldelin.appcloud.track.model;

/**
 * A value the host attaches to the next track point, with the time it was set.
 */
public class AttachValueData {
    private String attachValue;
    private long time;

    public String getAttachValue() {
        return attachValue;
    }

    public void setAttachValue(String attachValue) {
        this.attachValue = attachValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
