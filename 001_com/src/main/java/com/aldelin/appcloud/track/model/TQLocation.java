package com.aldelin.appcloud.track.model;

/**
 * A copy of the current location handed to callers.
 */
public class TQLocation {
    public String taskId;
    public long locTime;
    public double latitude;
    public double longitude;
    public int locType;
    public String address;
    public float speed;
    public double altitude;
    public float direction;
    public String operators;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }
}
