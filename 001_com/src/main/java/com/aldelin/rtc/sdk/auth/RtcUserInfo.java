package com.aldelin.rtc.sdk.auth;

/**
 * The user the RTC SDK signs in as: its id (also its signalling client id), name and token.
 */
public class RtcUserInfo {
    private final String uid;
    private final String displayName;
    private final String token;

    public RtcUserInfo(String uid, String displayName, String token) {
        this.uid = uid;
        this.displayName = displayName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getToken() {
        return token;
    }
}
