package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 把三种回调统一到 onResult：成功为 200，异常为 1000
 */

public abstract class RequestListenerWrapper<T> implements IRequestListener<T> {

    /**
     * 成功
     *
     * @param t 对外提供数据对象
     */
    @Override
    public void onSuccess(T t) {
        // Success maps to 200 with the data and a null throwable.
        onResult(200, t, null);
    }

    /**
     * 请求失败
     *
     * @param code 失败code
     */
    @Override
    public void onFailure(int code) {
        // The failure code is passed through as is, with null data and a null throwable.
        onResult(code, null, null);
    }

    /**
     * 请求异常
     *
     * @param throwable 异常
     */
    @Override
    public void onException(Throwable throwable) {
        // An exception maps to 1000 with null data, so callers look at throwable to get the cause.
        onResult(1000, null, throwable);
    }

    public abstract void onResult(int code, T t, Throwable throwable);

}
