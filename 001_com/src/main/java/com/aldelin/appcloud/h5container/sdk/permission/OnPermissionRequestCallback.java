package com.aldelin.appcloud.h5container.sdk.permission;

/**
 * Told whether the permissions that an ability needs are granted.
 */
public interface OnPermissionRequestCallback {
    void onSuccess();

    void onFailed();
}
