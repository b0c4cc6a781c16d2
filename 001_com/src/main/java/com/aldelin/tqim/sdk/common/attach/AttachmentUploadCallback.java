package com.aldelin.tqim.sdk.common.attach;

/**
 * Same events as UploadListener. onUploadCancel may also come from AttachUpDownTask.cancel(), not
 * only from the uploader.
 */
public interface AttachmentUploadCallback {
    /**
     * 上传进度
     * @param currentSize 当前上传进度（Bytes）
     * @param totalSize 总文件大小（Bytes）
     */
    void onUploading(long currentSize, long totalSize);

    /**
     * 上传成功
     * @param resourceUrl 上传成功后的远程访问URL
     */
    void onUploadSuccess(String resourceUrl);

    /**
     * 上传失败
     * @param code
     * @param responseMsg
     */
    void onUploadFailure(int code, String responseMsg);

    /**
     * 上传取消
     */
    void onUploadCancel();
}
