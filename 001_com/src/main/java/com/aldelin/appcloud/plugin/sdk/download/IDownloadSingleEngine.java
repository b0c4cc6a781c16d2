package com.aldelin.appcloud.plugin.sdk.download;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;

/**
 * Downloads and installs one plug-in.
 */
public interface IDownloadSingleEngine {
    void startSingleDownload(Plugin plugin);
}
