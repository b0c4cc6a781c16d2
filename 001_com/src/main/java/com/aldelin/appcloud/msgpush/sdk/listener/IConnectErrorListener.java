package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * Called when connecting to the push socket fails or times out.
 */
public interface IConnectErrorListener {
    void call(Object... args);
}
