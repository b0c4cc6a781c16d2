package com.aldelin.tqim.sdk.listener;

import java.io.Serializable;

/**
 * Extends Serializable, so any state an implementation captures must also be serializable.
 */
public interface Observer<T> extends Serializable {
    /**
     * 当事件发生时被调用
     *
     * @param t 事件携带的数据
     */
    void onEvent(T t);
}
