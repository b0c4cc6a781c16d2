/*
 * No-op implementation of every upload callback, so a subclass overrides only the events it cares
 * about, such as success or failure.
 */
package com.aldelin.tqim.sdk.common.attach;

public class SimpleAttachmentUploadCallback implements AttachmentUploadCallback {
    @Override
    public void onUploading(long currentSize, long totalSize) {
        //do nothing
    }

    @Override
    public void onUploadSuccess(String resourceUrl) {
        //do nothing
    }

    @Override
    public void onUploadFailure(int code, String responseMsg) {
        //do nothing
    }

    @Override
    public void onUploadCancel() {
        //do nothing
    }
}
