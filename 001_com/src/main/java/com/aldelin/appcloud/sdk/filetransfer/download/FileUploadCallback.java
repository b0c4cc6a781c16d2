package com.aldelin.appcloud.sdk.filetransfer.download;

/**
 * 文件上传状态回调
 */
public interface FileUploadCallback {
    void onSuccess(String msg, int id);

    void onFail(String error, int id);

    void onProgress(float progress, long total, int id);
}
