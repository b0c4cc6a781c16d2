/*
 * Gives each IM provider one CompositeDisposable that collects its Rx subscriptions, so that
 * onDestroy cancels every request still running.
 */
package com.aldelin.pat.im.provider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 接口集成基类，辅助子类实现协议
 */
public abstract class TQimBaseProvider {

    protected CompositeDisposable mCompositeDisposable;

    public TQimBaseProvider() {
        mCompositeDisposable = new CompositeDisposable();
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    protected void removeDisposable(Disposable disposable) {
        mCompositeDisposable.remove(disposable);
    }

    protected void removeAllDisposables() {
        // Once disposed the container stays disposed, so anything passed to addDisposable
        // afterwards is disposed at once and new subscriptions are cancelled immediately.
        mCompositeDisposable.dispose();
        mCompositeDisposable.clear();
    }

    public void onDestroy(){
        removeAllDisposables();
    }

}
