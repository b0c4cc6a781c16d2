/*
 * Holds the three periods that TraceProvider.init reads, and init applies each only when it is
 * above 1000. A fresh instance holds zeros, so it leaves the SDK builder's own periods in place.
 * setCurrentTracePackPeriod stores currentLocationPeriod.
 */
package com.aldelin.appcloud.h5container.ability.model;

public class TraceAbilityConfig {
    private int gatherPeriod;//数据采集频率
    private long currentLocationPeriod;//定位频率
    private long gatherTracePackPeriod;//数据上传频率

    public int getGatherPeriod() {
        return gatherPeriod;
    }

    public void setGatherPeriod(int gatherPeriod) {
        this.gatherPeriod = gatherPeriod;
    }

    public long getCurrentLocationPeriod() {
        return currentLocationPeriod;
    }

    public void setCurrentTracePackPeriod(long currentLocationPeriod) {
        this.currentLocationPeriod = currentLocationPeriod;
    }

    public long getGatherTracePackPeriod() {
        return gatherTracePackPeriod;
    }

    public void setGatherTracePackPeriod(long gatherTracePackPeriod) {
        this.gatherTracePackPeriod = gatherTracePackPeriod;
    }
}
