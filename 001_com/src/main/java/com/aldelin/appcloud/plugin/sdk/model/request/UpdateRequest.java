package com.aldelin.appcloud.plugin.sdk.model.request;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.update.sdk.model.Condition;

/**
 * Body of the single-check API: one plug-in, whose newer version is asked for.
 */
public class UpdateRequest {
    private String appKey;
    private Plugin plugin;
    private String packageName;
    private Condition conditions;
    private String areaCode;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setConditions(Condition conditions) {
        this.conditions = conditions;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
