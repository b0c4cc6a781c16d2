/*
 * Funnels the three RequestCallback outcomes into one onResult call: success as code 200 with the
 * result, failure with its code, and an exception as code 1000.
 */
package com.aldelin.tqim.sdk.listener;

/**
 * 统一回调封装类
 *
 */

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }

    public abstract void onResult(int code, T result, Throwable exception);
}
