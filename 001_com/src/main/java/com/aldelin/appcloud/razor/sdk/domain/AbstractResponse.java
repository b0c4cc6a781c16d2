/*
 * Holds the status fields shared by server responses; either errno or code can report success.
 */
package com.aldelin.appcloud.razor.sdk.domain;

public abstract class AbstractResponse {

    /**
     * 0为成功,-1为其余情况
     */
    private int errno = -1;
    /**
     * 0为成功,-1为其余情况
     */
    private int code = -1;
    /**
     * 返回结果说明
     */
    private String errmsg;

    private String msg;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * Falls back to msg when errmsg is null; getMsg returns the same value.
     */
    public String getErrmsg() {
        return errmsg == null ? msg : errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Both fields start at -1, so a response reads as failed until one of them is set to 0; errno
     * -1 with code 0 counts as success.
     */
    public boolean isSuccess() {
        return errno == 0 || code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return errmsg == null ? msg : errmsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
