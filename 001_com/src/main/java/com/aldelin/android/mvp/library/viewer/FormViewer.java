package com.aldelin.android.mvp.library.viewer;

/**
 * target: 表单的Viewer接口
 */
public interface FormViewer {
}
