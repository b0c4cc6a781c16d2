package com.aldelin.android.mvp.library.viewer;

/**
 * target: 列表Viewer接口
 */
public interface ListViewer {
}
