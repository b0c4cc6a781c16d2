/*
 * Lifecycle listener that attaches itself to a viewer through bind, as BaseController does.
 */
package com.aldelin.android.mvp.library.controller;

import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;
import com.aldelin.android.mvp.library.viewer.Viewer;

public interface Controller extends OnViewerLifecycleListener {
    void bind(Viewer bindViewer);
}
