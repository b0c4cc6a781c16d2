package com.aldelin.tqim.sdk.common.attach.upload;

/**
 * Sizes are in bytes. Percent done is currentSize * 100 / totalSize, so 512 of 2048 gives 25.
 */
public interface UploadListener {
    /**
     * 上传进度
     * @param currentSize 当前上传进度（Bytes）
     * @param totalSize 总文件大小（Bytes）
     */
    void onUploading(long currentSize, long totalSize);

    /**
     * 上传成功（会在内部清除临时文件，如果有）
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
