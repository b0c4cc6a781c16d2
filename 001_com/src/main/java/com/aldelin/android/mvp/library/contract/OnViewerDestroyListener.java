package com.aldelin.android.mvp.library.contract;

/**
 * target: Viewer对象生命周期回调结构
 */
public interface OnViewerDestroyListener {
    /**
     * Viewer视图对象销毁时的回调结构
     */
    void onViewerDestroy();
}
