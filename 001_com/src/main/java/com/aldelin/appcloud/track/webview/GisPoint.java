package com.aldelin.appcloud.track.webview;

/**
 * A point on the map page; toString gives the page's coordinate form [longitude,latitude].
 */
public class GisPoint {
    public double longitude;
    public double latitude;
    private String attachValue;

    public GisPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAttachValue() {
        return attachValue;
    }

    public void setAttachValue(String attachValue) {
        this.attachValue = attachValue;
    }

    @Override
    public String toString() {
        return "[" + longitude + "," + latitude + "]";
    }
}
