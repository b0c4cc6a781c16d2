package com.aldelin.rtc.sdk.core.base;

import java.io.Closeable;

/**
 * A signalling session of the local user (uid), known by its session id; close() frees its media.
 */
public abstract class Session implements Closeable {
    private String uid;
    private String sessionId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
