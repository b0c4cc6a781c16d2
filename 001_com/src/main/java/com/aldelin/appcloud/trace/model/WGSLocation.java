package com.aldelin.appcloud.trace.model;

/**
 * A fix converted to WGS-84.
 */
public class WGSLocation {
    public double latitude;
    public double longitude;
    public long locTime;
    public int locType;
    public String address;
    public float speed;
    public double altitude;
}
