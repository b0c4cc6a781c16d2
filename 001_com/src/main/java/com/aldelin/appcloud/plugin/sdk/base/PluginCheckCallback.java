package com.aldelin.appcloud.plugin.sdk.base;

/**
 * The host's callback for a check of all installed plug-ins.
 */
public interface PluginCheckCallback {
    void onCheckStart();

    void noUpdate();

    void onCheckError(Throwable throwable);
}
