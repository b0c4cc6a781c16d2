/*
 * Observer base for presenter requests: each subscription is registered with the presenter's
 * disposable tracking, each item goes to onSimpleNext, and each normalised error is shown as a
 * toast through the presenter's viewer. With a null presenter, subscriptions are not tracked and
 * errors are dropped without any message. Exceptions thrown here are caught and logged by
 * CommonRxCompatObserver.
 */
package com.aldelin.pat.mvp.http;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;

import io.reactivex.disposables.Disposable;

public abstract class BaseSimpleRxObservable<T> extends CommonRxCompatObserver<T> {
    private BasePresenter mPresenter;

    public BaseSimpleRxObservable(BasePresenter basePresenter) {
        mPresenter = basePresenter;
    }

    @Override
    public void onSubscribeCompat(Disposable disposable) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.attachDisposable(disposable);
    }

    @Override
    public void onNextCompat(T t) {
        onSimpleNext(t);
    }

    /**
     * onFailure
     *
     * @param rxCompatException rxCompatException
     */
    @Override
    public void onErrorCompat(RxCompatException rxCompatException) {
        if (mPresenter == null) {
            return;
        }
        // Shows the message that CommonRxCompatObserver put into the exception, which is either
        // the server's text or a CommonError tip.
        mPresenter.getViewer().showToast(rxCompatException.getMessage());
    }

    /**
     * onNext
     *
     * @param t t
     */
    public abstract void onSimpleNext(T t);
}
