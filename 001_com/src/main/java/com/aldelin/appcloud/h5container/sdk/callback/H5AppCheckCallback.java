package com.aldelin.appcloud.h5container.sdk.callback;

import com.aldelin.appcloud.h5container.sdk.model.PluginList;

/**
 * Events of an H5 app update check.
 */
public interface H5AppCheckCallback {
    void onCheckStart();

    void noUpdate();

    void onCheckError(Throwable throwable);

    void onNewVersionFound(PluginList pluginList);
}
