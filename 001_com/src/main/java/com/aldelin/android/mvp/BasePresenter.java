/*
 * Base presenter that holds its view weakly and gathers Rx subscriptions so they can be cancelled
 * together. Subclasses register each subscription with attachDisposable, and closeAllTask disposes
 * them when the view goes away.
 */
package com.aldelin.android.mvp;

import com.aldelin.android.mvp.library.rx.RxBasePresenter;
import com.aldelin.android.mvp.library.viewer.Viewer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * mvp模式，统一Presenter的基类
 *
 * @param <T>
 */
public class BasePresenter<T extends Viewer> extends RxBasePresenter {
    /**
     * A weak reference so the presenter does not keep the view alive; getViewer can return null
     * once the view is collected.
     */
    private WeakReference<T> viewer;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BasePresenter(T viewer) {
        super();
        setViewer(viewer);
    }

    public T getViewer() {
        return viewer.get();
    }

    public void setViewer(T viewer) {
        this.viewer = new WeakReference<T>(viewer);
    }

    @Override
    public void attachDisposable(Disposable disposable) {
        // After closeAllTask the composite is null, so later disposables are neither tracked nor
        // disposed here.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 关闭后台任务
     */
    @Override
    public void closeAllTask() {
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription. Nulling the field makes the call
            // one-shot, so repeated calls do nothing.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
