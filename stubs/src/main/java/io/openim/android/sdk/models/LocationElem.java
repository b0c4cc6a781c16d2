/*
 * Stand-in for the OpenIM Android SDK (not served): a location message's element.
 */
package io.openim.android.sdk.models;

import java.io.Serializable;

public class LocationElem implements Serializable {
    private String description;
    private double longitude;
    private double latitude;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

}
