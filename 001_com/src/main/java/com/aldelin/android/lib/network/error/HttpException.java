/*
 * An IOException that carries an optional numeric code along with the usual message and cause.
 * Static fields hold the HTTP 408 timeout code and user-facing message texts that callers can
 * attach. The message fields are not final, so code elsewhere can replace them at runtime.
 */
package com.aldelin.android.lib.network.error;

import java.io.IOException;

/**
 * http请求错误
 *
 */
public class HttpException extends IOException {

    /**
     * A fixed value keeps the serialized form stable as the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 请求超时错误码
     */
    public static final int TIMEOUT_CODE = 408;
    /**
     * Shown when a request fails for no more specific reason.
     */
    public static String REQUEST_FAILURE = "请求失败,请稍后再试";
    /**
     * 当前网络超时
     */
    public static String TIMEOUT_MSG = "当前网络超时，请检查是否开启数据流量并关闭Wi-Fi，vpdn是否切换、设置正确，手机是否停机";
    /**
     * 请求连接出现异常
     */
    public static String SOCKET_EXCEPTION = "请求连接出现异常，请重试";
    /**
     * 请求无网络连接异常
     */
    public static String NETWORK_NOT_AVAILABLE = "无网络可用,请检查你的网络";
    /**
     * 服务器未找到
     */
    public static String CONNECT_EXCEPTION = "服务器未找到,请检查地址是否正确";
    /**
     * 网络问题
     */
    public static String NETWORK_NOT_NORMAL = "网络出现问题,请检查网络是否正常";
    /**
     * 请求线程被中断
     */
    public static String THREAD_INTERRUPTED = "您请求太频繁了,有的请求被中断";
    /**
     * 账号失效
     */
    public static String ACCOUNT_INVALIDATION = "账号失效";
    /**
     * Stays 0 when a constructor without a code is used, so 0 means no code was given.
     */
    private int exceptionCode;

    public HttpException() {
        super();
    }

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /**
     * Leaves the message and cause null.
     */
    public HttpException(int exceptionCode) {
        super();
        this.exceptionCode = exceptionCode;
    }

    /**
     * The code and message are stored independently, e.g. TIMEOUT_CODE together with TIMEOUT_MSG.
     */
    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, Throwable cause) {
        super(cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

}
