/*
 * Adds resume and pause notifications to the destroy callback, for listeners that follow more of a
 * viewer's lifecycle.
 */
package com.aldelin.android.mvp.library.contract;

public interface OnViewerLifecycleListener extends OnViewerDestroyListener {
    /**
     * Viewer视图对象完全执行onResume回调方法时回调此方法
     */
    void onViewerResume();

    /**
     * Viewer视图对象执行onPause回调方法时回调此方法
     */
    void onViewerPause();
}
