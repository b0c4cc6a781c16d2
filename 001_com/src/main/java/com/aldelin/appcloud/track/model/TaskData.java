package com.aldelin.appcloud.track.model;

/**
 * A track task as the GIS API lists it.
 */
public class TaskData {
    public int id;
    public int appId;
    public String taskId;
    public String userId;
    public String mode;
    public String startTime;
    public String endTime;
    public double distance;
    public int stepNum;
    public double effectDistance;
    public int effectStepNum;
    public long effectTimelen;
    public String createUser;
    public String createDate;
    public String updateUser;
    public String updateDate;
}
