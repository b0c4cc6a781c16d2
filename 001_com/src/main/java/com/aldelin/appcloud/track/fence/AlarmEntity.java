package com.aldelin.appcloud.track.fence;

/**
 * A fence alarm, a row of the alarm table.
 */
public class AlarmEntity implements Cloneable {
    public int _id;
    public String orgCode;
    public String userName;
    public String type;
    public String deviceId;
    public long fenceId;
    public long fenceRuleId;
    public String taskId;
    public String centerLon;
    public String centerLat;
    public long originTime;
    public String memo;
    public String saveTime;
    public int uploadStatus;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
