/*
 * Receives the result of the password-change request started by UserInfoPresenter and reports it
 * to that presenter's viewer. The subscription handle goes to the presenter, success is reported
 * with an empty string instead of the UpdatePassWord response, and any failure is passed on as its
 * code and message.
 */
package com.aldelin.pat.user.ui.activity.userinfo;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.pat.bean.UpdatePassWord;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

/**
 * <pre>
 * desc：UserInfo模块的ChangePswObserver
 * </pre>
 */

class ChangePswObserver extends CommonRxCompatObserver<UpdatePassWord> {

    final UserInfoPresenter presenter;

    ChangePswObserver(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable disposable) {
        presenter.attachDisposable(disposable);
    }


    public void onNextCompat(UpdatePassWord updateVO) {
        presenter.getViewer().onRequestChangerPswSuccess("");
    }

    @Override
    public void onErrorCompat(RxCompatException e) {
        presenter.getViewer().onRequestChangerError(e.getCode(), e.getMessage());
    }
}
