package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * Called when the push socket has connected.
 */
public interface IConnectListener {
    void call(Object... args);
}
