/*
 * Serializable bean for a server reply: a numeric code, a success flag and two text fields,
 * message and msg. Each field has a plain getter and setter with no checks or defaults beyond
 * Java's zero, false and null.
 */
package com.aldelin.pat.mvp.http;

import java.io.Serializable;

/**
 * 服务器返回的bean
 */
public class HttpResponse implements Serializable {
    private String message;
    private int code;
    private boolean success;
    /**
     * Stored separately from message; nothing in this class copies one into the other.
     */
    private String msg;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
