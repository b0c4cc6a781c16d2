package com.aldelin.appcloud.update.sdk.log.model;

import java.util.List;

/**
 * Body of the report API: the logged upgrade events of this device.
 */
public class UploadRequest {
    private String appKey;
    private String m2;
    private List data;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public void setData(List data) {
        this.data = data;
    }
}
