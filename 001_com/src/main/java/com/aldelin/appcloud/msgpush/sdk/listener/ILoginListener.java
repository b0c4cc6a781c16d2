package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * Called with the push server's reply to a login.
 */
public interface ILoginListener {
    void call(Object... args);
}
