package com.aldelin.messagecenter.api.data;

/**
 * A signed request for a user token (MsgAuthUtil.wrapTokenSignInfo, BaseMsgTokenApi.validTokenSign).
 */
public class TokenRequestVO {
    private String appId;
    private String appKey;
    private String userId;
    private String secretMethod;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecretMethod() {
        return secretMethod;
    }

    public void setSecretMethod(String secretMethod) {
        this.secretMethod = secretMethod;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
