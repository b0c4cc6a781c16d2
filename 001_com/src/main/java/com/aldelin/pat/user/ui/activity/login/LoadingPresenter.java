/*
 * Fetches a user's details for a token and reports them to the loading viewer. The interactor
 * comes from the interactor factory at construction and can be replaced through a setter before a
 * request. The request runs on an I/O thread and delivers its result on the Android main thread.
 * The presenter receives the subscription through attachDisposable.
 */
package com.aldelin.pat.user.ui.activity.login;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.user.UserInfoInteractor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class LoadingPresenter  extends BasePresenter<LoadingContract.ILoadingViewer>
        implements LoadingContract.ILoadingPresenter{

    private UserInfoInteractor mUserInfoInteractor;

    public LoadingPresenter(LoadingContract.ILoadingViewer loadingViewer) {
        super(loadingViewer);
        mUserInfoInteractor = InteractorFactory.getInstance().create(UserInfoInteractor.class);
    }

    /**
     * Replaces the factory-built interactor; requestUserInfo reads the field on each call, so
     * later requests use this one.
     */
    public void setUserInfoInteractor(UserInfoInteractor userInfoInteractor) {
        mUserInfoInteractor = userInfoInteractor;
    }

    @Override
    public void requestUserInfo(String token) {
        // The loading dialog is cancelled whether the request yields a user or fails.
        mUserInfoInteractor.requestUserInfo(token)
                .compose(RxCompat.doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<User>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                        attachDisposable(d);
                    }

                    @Override
                    public void onNextCompat(User user) {
                        getViewer().onRequestUserInfoSuccess(user);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException throwable) {
                        // Errors arrive already wrapped as RxCompatException, so the viewer gets
                        // its code and message rather than the raw throwable.
                        getViewer().onRequestUserInfoError(throwable.getCode(), throwable.getMessage());
                    }
                });

    }
}
