package com.aldelin.appcloud.plugin.sdk.base;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * The host's callback for the download and install of one plug-in.
 */
public interface PluginSingleDownloadCallback {
    void onDownloadStart(Plugin plugin);

    void onDownloadComplete(Plugin plugin);

    void onInstallComplete(PluginInfo pluginInfo);

    void onInstallError();

    void onDownloadProgress(Plugin plugin, long current, long total);

    void onDownloadError(Throwable throwable);
}
