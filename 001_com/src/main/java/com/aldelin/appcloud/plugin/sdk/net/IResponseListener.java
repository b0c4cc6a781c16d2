package com.aldelin.appcloud.plugin.sdk.net;

import android.os.Bundle;

/**
 * The answer of one request, on the main thread: the parsed body, or the error type, code and text.
 */
public interface IResponseListener<T> {
    void onSuccess(T obj);

    void onError(int type, int code, String message, Bundle bundle);
}
