package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * request 服务监听
 */

public interface IRequestListener<T> {

    /**
     * 成功
     *
     * @param t 数据对象
     */
    void onSuccess(T t);

    /**
     * 请求失败
     *
     * @param code 请求CODE
     */
    void onFailure(int code);

    /**
     * 请求异常
     *
     * @param throwable 请求异常
     */
    void onException(Throwable throwable);
}
