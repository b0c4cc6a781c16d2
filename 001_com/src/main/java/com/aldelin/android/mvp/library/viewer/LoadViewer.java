package com.aldelin.android.mvp.library.viewer;

import android.content.Context;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;

/**
 * target: Viewer视图加载接口
 * explain: 用于等待加载动画的展示和结束
 */
public interface LoadViewer extends OnViewerDestroyListener {
    /**
     * 展示一个加载动画
     *
     * @param message 需要展示的消息
     * @param context 上下文
     */
    void showLoadingDialog(String message, Context context);

    /**
     * 取消加载动画展示
     */
    void cancelLoadingDialog();
}
