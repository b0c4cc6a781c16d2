/*
 * Receives the permission list requested by WelcomePresenter.requestPermission and passes the
 * subscription's Disposable to the presenter through attachDisposable. It forwards the list to the
 * viewer's success callback. On failure it calls onRequestPermissionError with no arguments, so
 * the exception's code and message do not reach the viewer.
 */
package com.aldelin.pat.user.ui.activity.welcome;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * <pre>
 * desc：Welcome模块的PermissionObserver
 * </pre>
 */

class WelcomePermissionObserver extends CommonRxCompatObserver<List<PermissionInfo>> {

    final WelcomePresenter presenter;

    WelcomePermissionObserver(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable disposable) {
        presenter.attachDisposable(disposable);
    }

    @Override
    public void onNextCompat(List<PermissionInfo> list) {
        presenter.getViewer().onRequestPermissionSuccess(list);
    }

    @Override
    public void onErrorCompat(RxCompatException e) {
        presenter.getViewer().onRequestPermissionError();
    }
}
