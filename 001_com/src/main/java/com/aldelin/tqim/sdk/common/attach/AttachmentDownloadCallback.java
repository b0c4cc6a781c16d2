package com.aldelin.tqim.sdk.common.attach;

/**
 * Same events as DownloadListener. DefaultAttachUploadProvider relays each one unchanged, and
 * AttachUpDownTask.cancel() may also trigger onCancel.
 */
public interface AttachmentDownloadCallback {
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
     * @param errorMsg
     */
    void onExpire(String errorMsg);
}
