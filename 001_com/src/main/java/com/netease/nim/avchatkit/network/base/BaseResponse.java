package com.netease.nim.avchatkit.network.base;

/**
 * Reply of the app's room API: code 200 on success, a message and the data.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
