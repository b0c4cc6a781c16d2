package com.aldelin.android.mvp.library.contract;

import android.os.Bundle;

/**
 * target: Viewer对象状态回调结构
 */
public interface OnViewerStateListener {

    /**
     * Viewer视图对象恢复状态时回调
     *
     * @param savedInstanceState 界面状态数据集
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Viewer视图对象保存界面状态时回调
     *
     * @param outState 需要填充的界面状态数据集
     */
    void onSaveInstanceState(Bundle outState);
}
