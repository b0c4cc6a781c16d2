package com.aldelin.appcloud.h5container.sdk.callback;

/**
 * Told whether an unpacked H5 app holds all the files its rules name.
 */
public interface H5AppIntegrityCheckCallback {
    void onH5AppCheckFinished(boolean success, String packageName, boolean isRemoteInstallApp);
}
