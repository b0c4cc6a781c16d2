/*
 * Callback for a single download: progress updates while it runs, then either a failure message or
 * the saved file path.
 */
package com.aldelin.appcloud.h5container.ability.callback;

public interface DownloadCallback2 {
    void onProgress(float progress, long size);
    void onFail(String error);
    void onSuccess(String path);
}
