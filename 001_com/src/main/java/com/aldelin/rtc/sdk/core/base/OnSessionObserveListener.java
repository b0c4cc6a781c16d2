/*
 * Callback pair reporting whether a session was accepted or rejected.
 */
package com.aldelin.rtc.sdk.core.base;

public interface OnSessionObserveListener {
    void onAccept();

    void onReject();
}
