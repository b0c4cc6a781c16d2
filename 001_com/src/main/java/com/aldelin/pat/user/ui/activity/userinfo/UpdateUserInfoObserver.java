/*
 * Receives the String result of the update-user-info request subscribed in UserInfoPresenter and
 * hands the subscription's Disposable to the presenter through attachDisposable. It then forwards
 * either that string unchanged, or the failure's code and message, to the presenter's viewer.
 */
package com.aldelin.pat.user.ui.activity.userinfo;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

/**
 * <pre>
 * desc：UserInfo模块的Observer
 * </pre>
 */

class UpdateUserInfoObserver extends CommonRxCompatObserver<String> {

    final UserInfoPresenter presenter;

    UpdateUserInfoObserver(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable disposable) {
        presenter.attachDisposable(disposable);
    }

    @Override
    public void onNextCompat(String info) {
        presenter.getViewer().onRequestUpdateUserInfoSuccess(info);
    }

    @Override
    public void onErrorCompat(RxCompatException e) {
        presenter.getViewer().onRequestUpdateUserInfoError(e.getCode(), e.getMessage());
    }
}
