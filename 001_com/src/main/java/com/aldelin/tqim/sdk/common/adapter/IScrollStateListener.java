package com.aldelin.tqim.sdk.common.adapter;

/**
 * Trick implementation.
 * 延迟加载
 */
public interface IScrollStateListener {
    /**
     * 滚动停止，停止了一些耗时操作，如图片加载等
     */
    void onImmutable();

    /**
     * 滚动了。用于恢复一些消耗资源的操作
     */
    void reclaim();
}
