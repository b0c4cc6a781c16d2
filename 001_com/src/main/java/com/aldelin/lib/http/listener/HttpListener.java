package com.aldelin.lib.http.listener;

/**
 * 网络请求回调
 */
public interface HttpListener {
    void onStart();

    void onSuccess(String t);

    void onFailure(Throwable e);

    void onStop();
}
