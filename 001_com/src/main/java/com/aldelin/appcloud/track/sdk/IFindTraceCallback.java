package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.model.TraceTaskData;

/** Receives a task with its points. */
public interface IFindTraceCallback {
    void onSucceed(TraceTaskData traceTaskData);

    void onFailed(Throwable throwable);
}
