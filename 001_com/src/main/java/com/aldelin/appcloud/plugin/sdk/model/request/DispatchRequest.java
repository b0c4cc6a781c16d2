package com.aldelin.appcloud.plugin.sdk.model.request;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.update.sdk.model.Condition;

import java.util.List;

/**
 * Body of the dispatch API: the installed plug-ins, whose newer versions are asked for.
 */
public class DispatchRequest {
    private String appKey;
    private List<Plugin> pluginList;
    private String packageName;
    private Condition conditions;
    private String areaCode;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPluginList(List<Plugin> pluginList) {
        this.pluginList = pluginList;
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
