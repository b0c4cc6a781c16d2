package com.aldelin.android.mvp.library.viewer;

import android.content.Context;
import android.widget.Toast;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * target: Viewer的默认实现，Activity/Fragment把Viewer方法与生命周期转交给它
 * explain: 绑定的监听器在 onViewerResume/onViewerPause/onViewerDestroy 时得到回调，
 * 加载框交给 setLoadViewer 设置的 LoadViewer
 */
public class ViewerDelegateDefault implements Viewer, OnViewerLifecycleListener {

    private final Context mContext;
    private final List<OnViewerDestroyListener> destroyListeners = new ArrayList<>();
    private final List<OnViewerLifecycleListener> lifecycleListeners = new ArrayList<>();
    private LoadViewer loadViewer;
    private Toast toast;

    public ViewerDelegateDefault(Context context) {
        mContext = context;
    }

    public void setLoadViewer(LoadViewer loadViewer) {
        this.loadViewer = loadViewer;
    }

    @Override
    public Viewer bind(OnViewerDestroyListener onViewerDestroyListener) {
        if (!destroyListeners.contains(onViewerDestroyListener)) {
            destroyListeners.add(onViewerDestroyListener);
        }
        return this;
    }

    @Override
    public Viewer bind(OnViewerLifecycleListener onViewerLifecycleListener) {
        if (!lifecycleListeners.contains(onViewerLifecycleListener)) {
            lifecycleListeners.add(onViewerLifecycleListener);
        }
        return this;
    }

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public void showLoadingDialog(String message) {
        if (loadViewer != null) {
            loadViewer.showLoadingDialog(message, mContext);
        }
    }

    @Override
    public void showLoadingDialog(int page) {
        showLoadingDialog(mContext.getString(page));
    }

    @Override
    public void cancelLoadingDialog() {
        if (loadViewer != null) {
            loadViewer.cancelLoadingDialog();
        }
    }

    @Override
    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showToast(int stringId) {
        showToast(mContext.getString(stringId));
    }

    @Override
    public void onViewerResume() {
        for (OnViewerLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onViewerResume();
        }
    }

    @Override
    public void onViewerPause() {
        for (OnViewerLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onViewerPause();
        }
    }

    @Override
    public void onViewerDestroy() {
        for (OnViewerLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onViewerDestroy();
        }
        for (OnViewerDestroyListener listener : new ArrayList<>(destroyListeners)) {
            listener.onViewerDestroy();
        }
        if (loadViewer != null) {
            loadViewer.onViewerDestroy();
        }
        lifecycleListeners.clear();
        destroyListeners.clear();
    }
}
