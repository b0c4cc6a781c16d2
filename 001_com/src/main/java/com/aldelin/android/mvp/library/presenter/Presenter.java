package com.aldelin.android.mvp.library.presenter;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.viewer.Viewer;

/**
 * target: Presenter接口
 */
public interface Presenter extends OnViewerDestroyListener {

    /**
     * 关联一个Viewer视图对象
     *
     * @param bindViewer 待关联的Viewer视图对象
     */
    void bind(Viewer bindViewer);

    /**
     * Presenter结束所有的任务
     */
    void closeAllTask();
}
