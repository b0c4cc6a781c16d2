package com.aldelin.appcloud.track.model;

/** Told of the steps of the running task. */
public interface OnStepListener {
    void onUpdateUi(int steps);
}
