/*
 * Holds one recorded location: its time, a LocationFullData fix, distance and effective distance
 * and time values, a task id, an attached string, and an effective flag that starts true.
 * get84Point lazily builds a MyPoint from the fix and caches it in the object. clone gives a
 * shallow field copy.
 */
package com.aldelin.appcloud.track.model;

public class TQTrackerLocation implements Cloneable {
    //记录时间
    private long locTime;
    //地理位置信息
    private LocationFullData location;
    private double distance;
    //是否合法可用的点
    private boolean isEffective = true;
    private String attachValue;

    private String taskId;
    private double effectDistance;
    private long effectTimeLen;

    public String getAttachValue() {
        return attachValue;
    }

    public void setAttachValue(String attachValue) {
        this.attachValue = attachValue;
    }

    public long getLocTime() {
        return locTime;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }

    public LocationFullData getLocation() {
        return location;
    }

    public void setLocation(LocationFullData location) {
        this.location = location;
    }

    /**
     * Cache for get84Point, filled by the first call that finds location non-null.
     */
    private MyPoint mMy84Point;

    /**
     * Builds the point once, passing the fix's longitude and latitude to the Object constructor of
     * MyPoint. A later setLocation does not refresh the cache, so callers keep the old
     * coordinates. While location is null it returns null and retries on the next call.
     */
    public MyPoint get84Point() {
        if (mMy84Point == null) {
            if (location != null) {
                mMy84Point = new MyPoint(location.getLongitude(), location.getLatitude());
            }
        }
        return mMy84Point;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isEffective() {
        return isEffective;
    }

    public void setEffective(boolean effective) {
        isEffective = effective;
    }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public double getEffectDistance() {
        return effectDistance;
    }

    public void setEffectDistance(double effectDistance) {
        this.effectDistance = effectDistance;
    }

    public long getEffectTimeLen() {
        return effectTimeLen;
    }

    public void setEffectTimeLen(long effectTimeLen) {
        this.effectTimeLen = effectTimeLen;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object obj = super.clone();
        return obj;
    }

    @Override
    public String toString() {
        // The text leaves out the cached point and uses the label MyLocation.
        return "MyLocation{" +
                "locTime=" + locTime +
                ", location=" + location +
                ", distance=" + distance +
                ", isEffective=" + isEffective +
                ", attachValue='" + attachValue + '\'' +
                ", taskId='" + taskId + '\'' +
                ", effectDistance=" + effectDistance +
                ", effectTimeLen=" + effectTimeLen +
                '}';
    }
}
