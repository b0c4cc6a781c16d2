package com.aldelin.appcloud.h5container.sdk.upgrade;

import android.os.Bundle;

/**
 * The parsed answer of an upgrade request, or its failure.
 */
public interface IResponseListener<T> {
    void onSuccess(T result);

    void onError(int type, int code, String message, Bundle bundle);
}
