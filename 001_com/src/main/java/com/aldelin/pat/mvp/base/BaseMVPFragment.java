/*
 * Base fragment for the MVP layer that hands every Viewer call (binding listeners, toasts, loading
 * dialogs) to a delegate and keeps a CompositeDisposable of Rx subscriptions for its lifetime. The
 * order of calls matters: onAttach stores the Context, onCreate builds the delegate with that
 * Context, and onResume, onPause and onDestroy pass each lifecycle step to the delegate. The
 * Viewer methods and the lifecycle callbacks after onCreate use the delegate without a null check,
 * so they need onCreate to have run first.
 */
package com.aldelin.pat.mvp.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseMVPFragment extends Fragment implements Viewer {
    private ViewerDelegateDefault viewerDelegateInFragment;
    protected Context context;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the Context passed to the delegate is already set.
        viewerDelegateInFragment = setBaseViewerDelegateImpl();
    }

    /**
     * Hook that subclasses can override to supply another delegate; the default builds a
     * BaseViewerDelegateImpl with the attached Context.
     */
    protected ViewerDelegateDefault setBaseViewerDelegateImpl() {
        return new BaseViewerDelegateImpl(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewerDelegateInFragment.onViewerResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewerDelegateInFragment.onViewerPause();
    }

    /**
     * 添加订阅关系
     */
    public void addDiyDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            return;
        }
        if (mCompositeDisposable.isDisposed()) {
            return;
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is told first, so its destroy listeners run before the subscriptions are
        // cleared.
        viewerDelegateInFragment.onViewerDestroy();
        if (mCompositeDisposable == null) {
            return;
        }
        // clear() disposes every tracked subscription but keeps the composite usable; the field is
        // then set to null so later addDiyDisposable calls are ignored.
        mCompositeDisposable.clear();
        mCompositeDisposable = null;
    }

    @Override
    public Viewer bind(OnViewerLifecycleListener onViewerLifecycleListener) {
        return viewerDelegateInFragment.bind(onViewerLifecycleListener);
    }

    @Override
    public Viewer bind(OnViewerDestroyListener onViewerDestroyListener) {
        return viewerDelegateInFragment.bind(onViewerDestroyListener);
    }

    @Override
    public Context context() {
        return viewerDelegateInFragment.context();
    }

    @Override
    public void showToast(String toast) {
        viewerDelegateInFragment.showToast(toast);
    }

    @Override
    public void showToast(int resStringId) {
        viewerDelegateInFragment.showToast(resStringId);
    }

    @Override
    public void showLoadingDialog(String content) {
        viewerDelegateInFragment.showLoadingDialog(content);
    }

    @Override
    public void showLoadingDialog(int resStringId) {
        viewerDelegateInFragment.showLoadingDialog(resStringId);
    }

    @Override
    public void cancelLoadingDialog() {
        viewerDelegateInFragment.cancelLoadingDialog();
    }
}
