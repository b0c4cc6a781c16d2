package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.model.TraceEntity;

import java.util.List;

/** Told of each batch of points the GIS API took. */
public interface IBatchTraceListener {
    void onUplaodedTrace(List<TraceEntity> list);
}
