package com.aldelin.appcloud.plugin.sdk.base;

import com.aldelin.appcloud.plugin.sdk.download.IDownloadSingleEngine;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;

/**
 * The host's callback for a check of one plug-in.
 */
public interface PluginSingleCheckCallback {
    void onCheckStart();

    /**
     * A newer version exists. Returns true when the host takes over (it starts the download
     * through downloadEngine itself); false lets the SDK download at once.
     */
    boolean hasNewVersion(Plugin plugin, IDownloadSingleEngine downloadEngine);

    void noUpdate();

    void onCheckError(Throwable throwable);
}
