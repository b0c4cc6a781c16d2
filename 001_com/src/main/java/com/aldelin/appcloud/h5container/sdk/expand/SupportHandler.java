package com.aldelin.appcloud.h5container.sdk.expand;

import com.aldelin.appcloud.h5container.sdk.webview.dsbridge.CompletionHandler;

/**
 * The answer channel of an asynchronous JS ability: success, failure, cancel, or progress on the way.
 */
public interface SupportHandler<T> extends CompletionHandler<T> {
    void onSucees(T data);

    void onFail(Object error);

    void onCancel();
}
