package com.aldelin.android.mvp.library.rx;

import com.aldelin.android.mvp.library.viewer.Viewer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * target: RxPresenter的基础实现，Viewer销毁时结束所有托管的任务
 */
public class RxBasePresenter implements RxPresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void bind(Viewer bindViewer) {
        bindViewer.bind(this);
    }

    @Override
    public void attachDisposable(Disposable taskDisposable) {
        disposables.add(taskDisposable);
    }

    @Override
    public void detachDisposable(Disposable taskDisposable) {
        disposables.delete(taskDisposable);
    }

    @Override
    public void closeAllTask() {
        disposables.clear();
    }

    @Override
    public void onViewerDestroy() {
        closeAllTask();
    }
}
