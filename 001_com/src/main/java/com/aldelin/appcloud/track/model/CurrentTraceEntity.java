/*
 * Holds one user's current position report as public fields: identity, organisation and device,
 * center coordinates, origin time and address. toString renders the whole object as JSON through
 * Gson.
 */
package com.aldelin.appcloud.track.model;

import com.google.gson.Gson;

public class CurrentTraceEntity {

    public String appKey;
    public String userName;
    public String userId;
    public String userLabel;
    public String userPhone;
    public String orgCode;
    public String deviceId;
    public double centerLon;
    public double centerLat;
    public long originTime;
    public String address;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
