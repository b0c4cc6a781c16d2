package com.aldelin.appcloud.msgpush.sdk.bean;

/**
 * The user the push client logs in as; userId is its client id on the push server.
 */
public class UserInfo {
    private String userId;
    private String userName;

    public UserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
