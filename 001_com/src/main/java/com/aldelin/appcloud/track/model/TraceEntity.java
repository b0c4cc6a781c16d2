package com.aldelin.appcloud.track.model;

/**
 * One gathered track point, a row of trace_gather: the user and position fields of
 * {@link CurrentTraceEntity} plus the task's. toString serialises all fields to JSON.
 */
public class TraceEntity extends CurrentTraceEntity {
    public int _id;
    public String taskId;
    public double distance;
    public float speed;
    public float direction;
    public boolean isEffective;
    public String attachValue;
    public String positionType;
    public int status;
}
