package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * Called with the payload of a socket event.
 */
public interface IMsgListener {
    void call(Object... args);
}
