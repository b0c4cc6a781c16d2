package com.aldelin.android.mvp.library.rx;

import com.aldelin.android.mvp.library.presenter.Presenter;

import io.reactivex.disposables.Disposable;

/**
 * target: 使用RxJava时实现的Presenter
 */
public interface RxPresenter extends Presenter {

    /**
     * 将一个任务对象托管给Presenter进行Rx生命周期控制
     *
     * @param taskDisposable 任务对象
     */
    void attachDisposable(Disposable taskDisposable);

    /**
     * 将一个已经存在的任务对象移出Presenter的Rx生命周期管理
     *
     * @param taskDisposable 任务对象
     */
    void detachDisposable(Disposable taskDisposable);
}
