/*
 * Base activity for the MVP Viewer contract. The Viewer methods shown here, together with resume,
 * pause and destroy events, are passed to a delegate created in onCreate, and subclasses can
 * supply a different delegate through setBaseViewerDelegateImpl. RxJava disposables given to
 * addDiyDisposable are collected in one CompositeDisposable, which is cleared and dropped in
 * onDestroy.
 */
package com.aldelin.pat.mvp.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseMVPActivity extends AppCompatActivity implements Viewer {

    private ViewerDelegateDefault viewerDelegate;
    //组装管理所有的Disposable，最后在onDestroy中clear解绑
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Viewer methods below rely on this delegate, so they work from onCreate onward.
        viewerDelegate = setBaseViewerDelegateImpl();
    }

    /**
     * Factory hook called once from onCreate; override it to supply another delegate.
     */
    protected BaseViewerDelegateImpl setBaseViewerDelegateImpl() {
        return new BaseViewerDelegateImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewerDelegate.onViewerResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewerDelegate.onViewerPause();
    }

    //绑定自定义的Disposable，以便在解绑的时候一起自动移除
    public void addDiyDisposable(Disposable disposable){
        // After onDestroy the composite is null, and a disposed composite also refuses additions;
        // in both cases the disposable is not added.
        if(mCompositeDisposable == null){
            return;
        }
        if(mCompositeDisposable.isDisposed()){
            return;
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewerDelegate.onViewerDestroy();
        if(mCompositeDisposable == null){
            return;
        }
        // clear disposes every collected disposable, and setting the field to null makes later
        // addDiyDisposable calls return without adding.
        mCompositeDisposable.clear();
        mCompositeDisposable = null;
    }

    @Override
    public Viewer bind(OnViewerLifecycleListener lifecycleListener) {
        return viewerDelegate.bind(lifecycleListener);
    }

    @Override
    public Viewer bind(OnViewerDestroyListener destroyListener) {
        return viewerDelegate.bind(destroyListener);
    }

    @Override
    public Context context() {
        return viewerDelegate.context();
    }

    @Override
    public void showToast(String text) {
        viewerDelegate.showToast(text);
    }

    @Override
    public void showToast(@StringRes int resId) {
        viewerDelegate.showToast(resId);
    }

    @Override
    public void showLoadingDialog(String text) {
        viewerDelegate.showLoadingDialog(text);
    }

    @Override
    public void showLoadingDialog(@StringRes int resId) {
        viewerDelegate.showLoadingDialog(resId);
    }

    @Override
    public void cancelLoadingDialog() {
        viewerDelegate.cancelLoadingDialog();
    }
}
