/*
 * Receives the User loaded by WelcomePresenter.requestUserInfo and forwards it to the welcome
 * viewer's success callback. The subscription's Disposable is handed to the presenter through
 * attachDisposable, and a failure reaches the viewer as the RxCompatException's code and message.
 */
package com.aldelin.pat.user.ui.activity.welcome;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

/**
 * <pre>
 * desc：Welcome模块的UserInfoObserver
 * </pre>
 */

class WelcomeUserInfoObserver extends CommonRxCompatObserver<User> {

    final WelcomePresenter presenter;

    WelcomeUserInfoObserver(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable disposable) {
        presenter.attachDisposable(disposable);
    }

    @Override
    public void onNextCompat(User user) {
        presenter.getViewer().onRequestUserInfoSuccess(user);
    }

    @Override
    public void onErrorCompat(RxCompatException e) {
        presenter.getViewer().onRequestUserInfoError(e.getCode(), e.getMessage());
    }
}
