package com.aldelin.messagecenter.api;

/**
 * A message sent with a user token (see MsgTokenApi.createToken).
 */
public class MessageTokenInfo {
    private MessageInfo info;
    private String token;

    public MessageInfo getInfo() {
        return info;
    }

    public void setInfo(MessageInfo info) {
        this.info = info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
