package com.aldelin.pat.bean;

/**
 * The push channel's configuration for this user: the socket server and the message URLs, with
 * the access key and secret of the push platform.
 */
public class MessageInfo {

    private String socketServerUrl;
    private String server;
    private String sendMessageUrl;
    private String bindUserUrl;
    private String accessKey;
    private String accessSecret;

    public String getSocketServerUrl() {
        return socketServerUrl;
    }

    public String getServer() {
        return server;
    }

    public String getSendMessageUrl() {
        return sendMessageUrl;
    }

    public String getBindUserUrl() {
        return bindUserUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessSecret() {
        return accessSecret;
    }
}
