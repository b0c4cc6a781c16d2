/*
 * Contract a view offers to presenters and controllers: registration of destroy-only or full
 * lifecycle listeners, a context, loading dialogs and toasts. Several listeners may be bound to
 * one viewer. bind returns the viewer, so registrations can be chained.
 */
package com.aldelin.android.mvp.library.viewer;

import android.content.Context;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;

/**
 * target: Viewer抽象接口隔绝Presenter与Activity之间复杂的交互
 * explain: 所有View对象的实现都将继承Viewer接口
 */
public interface Viewer {

    /********************************************************************************
     * 绑定相关状态结构
     ********************************************************************************/
    /**
     * 绑定Presenter管理View对象生命周期
     * 注意：多个Presenter可以同时绑定同一个View对象进行管理
     */
    Viewer bind(OnViewerDestroyListener onViewerDestroyListener);

    /**
     * 绑定Presenter管理View对象生命周期，除onViewerDestroy外还响应onViewerResume与onViewerPause
     * 注意：多个Presenter可以同时绑定同一个View对象进行管理
     */
    Viewer bind(OnViewerLifecycleListener onViewerLifecycleListener);

    /********************************************************************************
     * 封装Context对象，隔绝Activity的某些敏感方法
     ********************************************************************************/
    Context context();

    /********************************************************************************
     * 展示/隐藏Loading对话框。
     ********************************************************************************/
    void showLoadingDialog(String message);


    /**
     * Overload that takes an int instead of a message; the implementing view decides what the
     * number selects.
     */
    void showLoadingDialog(int page);


    /**
     * Hides whichever loading dialog either showLoadingDialog overload displayed.
     */
    void cancelLoadingDialog();

    /********************************************************************************
     * Toast提示框相关的方法。
     ********************************************************************************/

    void showToast(String message);

    /**
     * Takes an int rather than text; the implementation decides how it becomes the shown message.
     */
    void showToast(int stringId);

}
