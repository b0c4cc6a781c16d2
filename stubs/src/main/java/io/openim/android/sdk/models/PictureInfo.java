/*
 * Stand-in for the OpenIM Android SDK (not served): one size of a picture.
 */
package io.openim.android.sdk.models;

import java.io.Serializable;

public class PictureInfo implements Serializable {
    private String uuID;
    private String type;
    private long size;
    private int width;
    private int height;
    private String url;

    public String getUuID() {
        return uuID;
    }

    public void setUuID(String uuID) {
        this.uuID = uuID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
