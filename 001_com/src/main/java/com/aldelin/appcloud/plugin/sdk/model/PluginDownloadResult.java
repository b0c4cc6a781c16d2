package com.aldelin.appcloud.plugin.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins of one download set that completed and that failed.
 */
public class PluginDownloadResult {
    private final List<Plugin> completePlugins = new ArrayList<>();
    private final List<Plugin> failedPlugins = new ArrayList<>();

    public List<Plugin> getCompletePlugins() {
        return completePlugins;
    }

    public List<Plugin> getFailedPlugins() {
        return failedPlugins;
    }

    public int getResultCount() {
        return completePlugins.size() + failedPlugins.size();
    }
}
