package com.aldelin.appcloud.track.model;

/**
 * The totals of a task when it stops.
 */
public class StopTrackData {
    public String taskId;
    public long countTime;
    public double countDistance;
    public long effectCountTime;
    public double effectCountDistance;
    public int stepNum;
    public int effectStepNum;
}
