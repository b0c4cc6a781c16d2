package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.model.TraceEntity;

import java.util.List;

/** Receives the points of a query. */
public interface IFindPointsCallback {
    void onSucceed(List<TraceEntity> points);

    void onFailed(Throwable throwable);
}
