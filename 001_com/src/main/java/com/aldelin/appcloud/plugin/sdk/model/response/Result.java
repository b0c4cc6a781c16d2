package com.aldelin.appcloud.plugin.sdk.model.response;

/**
 * An answer of the plug-in APIs: code 200 is success, errmsg says why not, data is the payload.
 */
public class Result<T> {
    private int code = -1;
    private String errmsg;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
