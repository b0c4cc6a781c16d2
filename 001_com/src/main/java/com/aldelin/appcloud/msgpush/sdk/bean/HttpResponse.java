/*
 * Generic reply wrapper whose data field carries the typed payload.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

/**
 * httpResponse
 */
public class HttpResponse<T> {

    /**
     * 是否成功
     */
    public boolean success;

    /**
     * 错误码
     */
    public int code;

    /**
     * 异常信息
     */
    public String msg;

    /**
     * 数据对象
     */
    public T data;

    /**
     * Judged by code 200 alone; the success field is ignored.
     */
    public boolean isSuccess(){
        return code == 200;
    }
}
