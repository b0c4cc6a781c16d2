package com.aldelin.appcloud.h5container.sdk.model;

import java.util.List;

/**
 * The dispatch API's answer: code 0 with the apps to update in data, or an error code and errmsg.
 */
public class PluginList {
    private int code;
    private String errmsg;
    private List<H5UpgradeInfo> data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<H5UpgradeInfo> getData() {
        return data;
    }
}
