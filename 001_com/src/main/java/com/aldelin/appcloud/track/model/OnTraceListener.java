package com.aldelin.appcloud.track.model;

/** Told when a task starts, of each corrected point, and when it stops. */
public interface OnTraceListener {
    void onTraceStart(String taskId);

    void onTraceReal(TQTrackerLocation location);

    void onTraceStop(StopTrackData stopTrackData);
}
