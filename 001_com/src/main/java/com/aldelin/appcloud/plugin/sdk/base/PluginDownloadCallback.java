package com.aldelin.appcloud.plugin.sdk.base;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.PluginDownloadResult;

import java.util.List;

/**
 * The host's callback for the download and install of a set of plug-ins.
 */
public interface PluginDownloadCallback extends PluginSingleDownloadCallback {
    void onDownloadSetStart(List<Plugin> list);

    void onDownloadSetComplete(PluginDownloadResult result);
}
