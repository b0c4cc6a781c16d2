package com.aldelin.appcloud.h5container.sdk.callback;

/**
 * Told when the container has unpacked and listed its H5 apps.
 */
public interface H5ContainerInitListener {
    void initFinished();

    void onError(String error);
}
