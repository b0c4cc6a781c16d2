package com.aldelin.appcloud.trace.model;

import com.amap.api.location.AMapLocation;

/**
 * A fix of the location service, posted on the EventBus.
 */
public class LocationMessageEvent {
    private final AMapLocation location;

    public LocationMessageEvent(AMapLocation location) {
        this.location = location;
    }

    public AMapLocation getLocation() {
        return location;
    }
}
