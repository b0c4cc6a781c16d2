package com.aldelin.appcloud.trace.service;

import com.aldelin.appcloud.trace.model.WGSLocation;

/**
 * Receives each fix of the location service.
 */
public interface LocationListener {
    void onLocationChanged(WGSLocation location);
}
