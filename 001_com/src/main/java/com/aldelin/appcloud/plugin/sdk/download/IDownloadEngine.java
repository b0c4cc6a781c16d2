package com.aldelin.appcloud.plugin.sdk.download;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;

import java.util.List;

/**
 * Downloads and installs plug-ins.
 */
public interface IDownloadEngine extends IDownloadSingleEngine {
    void startDownload(List<Plugin> pluginList);

    boolean isDownloading();
}
