/*
 * Drives the welcome screen's two requests: user info from WelcomeInteractor and the permission
 * list from LoginInteractor. Each is subscribed on the RxJava io scheduler, and its result is
 * delivered on the Android main thread to a dedicated observer that calls back into the viewer.
 * Both interactors come from InteractorFactory at construction and can be replaced by the setters
 * before a request is made.
 */
package com.aldelin.pat.user.ui.activity.welcome;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.user.providers.bll.interactor.login.LoginInteractor;
import com.aldelin.pat.user.providers.bll.interactor.welcome.WelcomeInteractor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * <pre>
 * desc：Welcome模块的控制器层的实现类
 * </pre>
 */

public class WelcomePresenter extends BasePresenter<WelcomeContract.IWelcomeViewer> implements WelcomeContract.IWelcomePresenter {
    private WelcomeInteractor mWelcomeInteractor;
    private LoginInteractor mLoginInteractor;

    public WelcomePresenter(WelcomeContract.IWelcomeViewer viewer) {
        super(viewer);
        mWelcomeInteractor = InteractorFactory.getInstance().create(WelcomeInteractor.class);
        mLoginInteractor = InteractorFactory.getInstance().create(LoginInteractor.class);
    }

    public void setWelcomeInteractor(WelcomeInteractor interactor) {
        mWelcomeInteractor = interactor;
    }

    public void setLoginInteractor(LoginInteractor interactor) {
        mLoginInteractor = interactor;
    }

    @Override
    public void requestUserInfo() {
        // Composes a step that cancels the viewer's loading dialog on a result or an error, though
        // this method does not show a dialog itself.
        Observable<User> observable = mWelcomeInteractor.requestUserInfo()
                .compose(RxCompat.doOnNextOrError(() -> getViewer().cancelLoadingDialog()));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WelcomeUserInfoObserver(this));
    }

    @Override
    public void requestPermission() {
        // Unlike requestUserInfo, no loading-dialog step is composed here, so the permission
        // request leaves any dialog as it is.
        Observable<List<PermissionInfo>> observable = mLoginInteractor.requestUserPermission();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WelcomePermissionObserver(this));
    }
}
