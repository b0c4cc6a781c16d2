package com.aldelin.tqim.sdk.listener;

/**
 * 请求回调接口
 *
 */

public interface RequestCallback<T> {

    /**
     * 操作成功/状态正常（针对请求服务器的情况）
     *
     * @param param
     */
    void onSuccess(T param);

    /**
     * 操作失败 / 状态异常（针对请求服务器的情况）
     *
     * @param code
     */
    void onFailed(int code);

    /**
     * 发生异常
     *
     * @param exception
     */
    void onException(Throwable exception);
}
