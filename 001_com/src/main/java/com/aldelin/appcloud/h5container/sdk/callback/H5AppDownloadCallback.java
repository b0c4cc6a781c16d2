package com.aldelin.appcloud.h5container.sdk.callback;

import com.aldelin.appcloud.h5container.sdk.model.H5AppData;

/**
 * Events of fetching and installing an H5 app.
 */
public interface H5AppDownloadCallback {
    void onDownloadStart(H5AppData h5AppData);

    void onDownloadComplete(H5AppData h5AppData);

    void onInstallComplete(H5AppData h5AppData);

    void onInstallError(String error);

    void onDownloadProgress(H5AppData h5AppData, long current, long total);

    void onDownloadError(Throwable throwable);
}
