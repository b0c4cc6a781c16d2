package com.aldelin.pat.bean;

/**
 * The gateway's answer to a login: the token, its type and the account it belongs to.
 */
public class AccessToken {

    private String tokenType;
    private String accessToken;
    private String userName;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }
}
