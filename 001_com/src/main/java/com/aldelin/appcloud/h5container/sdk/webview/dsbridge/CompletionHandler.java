package com.aldelin.appcloud.h5container.sdk.webview.dsbridge;

/**
 * Handed to an asynchronous JS-callable method: complete() ends the call with a value, and
 * setProgressData() sends a value while the call stays open.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
