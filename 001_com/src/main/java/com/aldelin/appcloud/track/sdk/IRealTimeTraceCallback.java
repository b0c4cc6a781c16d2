package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.webview.GisPoint;

import java.util.List;

/** Receives the points of the running task. */
public interface IRealTimeTraceCallback {
    void onSucceed(List<GisPoint> points);

    void onFailed(Throwable throwable);
}
