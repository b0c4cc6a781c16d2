package com.aldelin.tqim.sdk.common.attach.upload;

/**
 * Internal listener fed by the UpDownloader. DefaultAttachUploadProvider relays each event to an
 * AttachmentDownloadCallback of the same shape.
 */
public interface DownloadListener {
    /**
     * 下载开始
     */
    void onStart();

    /**
     * 获取到文件总长度
     * @param contentLength
     */
    void onGetLength(long contentLength);

    /**
     * 下载进度
     * @param progress
     */
    void onProgress(long progress);

    /**
     * 下载成功
     */
    void onOK();

    /**
     * 下载失败，会在内部清除临时文件
     * @param msg 错误信息
     */
    void onFail(String msg);

    /**
     * 下载取消
     */
    void onCancel();
    /**
     * 下载过期
     */
    void onExpire(String errorMsg);
}
