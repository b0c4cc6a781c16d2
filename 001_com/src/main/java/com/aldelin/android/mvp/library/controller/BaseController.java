/*
 * Controller base class whose lifecycle callbacks do nothing. bind registers the controller with a
 * viewer so that subclasses can override the resume, pause and destroy hooks.
 */
package com.aldelin.android.mvp.library.controller;

import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;
import com.aldelin.android.mvp.library.viewer.Viewer;

/**
 * target: 需要Viewer视图对象生命周期控制时，Controller管理类的基类
 */
public class BaseController implements Controller {

    @Override
    public void bind(Viewer bindViewer) {
        // The cast makes the lifecycle overload explicit, so the viewer delivers resume and pause
        // as well as destroy.
        bindViewer.bind((OnViewerLifecycleListener) this);
    }

    @Override
    public void onViewerResume() {
        // nothing to do.
    }

    @Override
    public void onViewerPause() {
        // nothing to do.
    }

    @Override
    public void onViewerDestroy() {
        // nothing to do.
    }
}
