package com.aldelin.lib.http.listener;

/**
 * 下载回调，调用者自己对请求数据进行处理
 */
public abstract class HttpDownOnNextListener<T> {

    /**
     * 成功后回调方法
     *
     * @param t
     */
    public abstract void onNext(T t);

    /**
     * 开始下载
     */
    public abstract void onStart();

    /**
     * 更新下载进度
     *
     * @param currentLength 当前文件大小
     * @param contentLength 总的文件大小
     */
    public abstract void updateProgress(long currentLength, long contentLength);

    /**
     * 完成下载
     */
    public abstract void onComplete();

    /**
     * 错误回调
     */
    public void onError(final Throwable e) {
    }

    /**
     * 停止下载
     */
    public void onStop() {
    }

    /**
     * 暂停下载
     */
    public void onPuase() {
    }
}
