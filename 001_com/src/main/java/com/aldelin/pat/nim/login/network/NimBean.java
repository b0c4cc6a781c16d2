package com.aldelin.pat.nim.login.network;

/**
 * /app/registerAccidAndReturnToken 返回的云信账号：accid、token 与 appKey
 */
public class NimBean {
    private String accid;
    private String token;
    private String appKey;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }
}
