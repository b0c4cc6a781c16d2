package com.aldelin.messagecenter.api.data;

/**
 * An app registered with the message center: its id, key and the secret (or RSA public key) that
 * signatures are checked with.
 */
public class AppSecredVO {
    private String appId;
    private String appKey;
    private String appSecret;

    public AppSecredVO() {
    }

    public AppSecredVO(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
