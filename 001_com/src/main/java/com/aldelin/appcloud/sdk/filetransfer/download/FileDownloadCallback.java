package com.aldelin.appcloud.sdk.filetransfer.download;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadResult;

import java.io.File;

/**
 * 文件下载状态回调
 */
public interface FileDownloadCallback {
    void onSuccess(DownloadResult downloadResult);

    void onFail(DownloadResult downloadResult);

    void onProgress(float progress, long current, long total, File file);
}
