package com.aldelin.appcloud.voip.sdk.bgstart.api;

/**
 * Result of asking for the permission to open the call screen from the background.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied();
}
