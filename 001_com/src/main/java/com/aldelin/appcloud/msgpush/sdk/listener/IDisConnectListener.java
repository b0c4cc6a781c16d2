package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * Called when the push socket has disconnected.
 */
public interface IDisConnectListener {
    void call(Object... args);
}
