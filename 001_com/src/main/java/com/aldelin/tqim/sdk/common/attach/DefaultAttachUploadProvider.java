/*
 * Bridges the UI-level upload and download callbacks to the shared UpDownloadManager. Each request
 * wraps the caller's callback in a listener that forwards every event, then starts the transfer
 * through the singleton. It returns a task that wraps the resulting OkHttp Call. Cancelling that
 * task cancels the Call and also notifies the caller's callback directly, so the cancel is
 * reported by the task itself and not only by the transport.
 */
package com.aldelin.tqim.sdk.common.attach;

import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;
import com.aldelin.tqim.sdk.common.attach.upload.DownloadListener;
import com.aldelin.tqim.sdk.common.attach.upload.UpDownloadManager;
import com.aldelin.tqim.sdk.common.attach.upload.UploadListener;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

public class DefaultAttachUploadProvider implements IAttachmentUploadProvider {

    @Override
    public AttachUpDownTask requestUploadAttach(File attachFile, AttachmentUploadCallback callback) {
        // Every forwarding method checks for null, so a null callback is accepted and the upload
        // then runs with no one notified.
        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onUploading(long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onUploading(currentSize,totalSize);
                }
            }

            @Override
            public void onUploadSuccess(String resourceUrl) {
                if (callback != null) {
                    callback.onUploadSuccess(resourceUrl);
                }
            }

            @Override
            public void onUploadFailure(int code, String responseMsg) {
                if (callback != null) {
                    callback.onUploadFailure(code, responseMsg);
                }
            }

            @Override
            public void onUploadCancel() {
                if (callback != null) {
                    callback.onUploadCancel();
                }
            }
        };

        // The transfer starts here, and the returned Call is the only handle for stopping it
        // later.
        Call call =  UpDownloadManager.getInstance().uploadFile(attachFile, uploadListener);

        // The download slot is null, so cancelling this task fires onUploadCancel only.
        return new AttachUpDownCall(call,callback,null);
    }

    @Override
    public AttachUpDownTask requestDownloadAttach(String url, String toPath, AttachmentDownloadCallback callback) {

        // Uses the same null-checked forwarding as upload, covering all seven download events
        // including expiry.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onGetLength(long contentLength) {
              if (callback != null) {
                  callback.onGetLength(contentLength);
              }
            }

            @Override
            public void onProgress(long progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onOK() {
                if (callback != null) {
                    callback.onOK();
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onExpire(String errorMsg) {
                if (callback!= null) {
                    callback.onExpire(errorMsg);
                }
            }
        };


        Call call = UpDownloadManager.getInstance().downloadFile(url,toPath,downloadListener);

        // The upload slot is null, so cancelling this task fires only the download callback's
        // onCancel.
        return new AttachUpDownCall(call,null,callback);
    }

    /**
     * The task handed back to callers, pairing the Call with the one callback that matches its
     * direction.
     */
    static class AttachUpDownCall extends  AttachUpDownTask{

        Call mCall;
        /**
         * Held weakly so this task alone does not keep the caller's callback alive, although the
         * forwarding listener still holds a strong reference to it.
         */
        WeakReference<AttachmentUploadCallback> mUploadCallbackWeakRef;
        WeakReference<AttachmentDownloadCallback> mDownloadCallbackWeakRef;

        AttachUpDownCall(Call call,AttachmentUploadCallback uploadCallback,AttachmentDownloadCallback downloadCallback) {
            mCall = call;
            // Wrapping null is allowed: get() then returns null and cancel skips that side.
            mUploadCallbackWeakRef = new WeakReference<>(uploadCallback);
            mDownloadCallbackWeakRef = new WeakReference<>(downloadCallback);
        }


        @Override
        public void cancel() {
            // The network call is stopped first; if the manager returned no Call, this step is
            // skipped.
            if (mCall != null) {
                mCall.cancel();
            }
            // Notifies the supplied callback directly, independent of any events coming from the
            // transport.
            if (mUploadCallbackWeakRef != null && mUploadCallbackWeakRef.get() != null) {
                mUploadCallbackWeakRef.get().onUploadCancel();
            }
            if (mDownloadCallbackWeakRef != null && mDownloadCallbackWeakRef.get() != null) {
                mDownloadCallbackWeakRef.get().onCancel();
            }

        }
    }


}
