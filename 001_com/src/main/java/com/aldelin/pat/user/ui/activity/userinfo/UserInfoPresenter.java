/*
 * Runs the user-info screen's three network requests through UserInfoInteractor and routes each
 * result to the viewer via a dedicated observer. Each request shows a loading dialog and composes
 * a step that closes it. The work runs on the RxJava io scheduler, and callbacks are delivered on
 * the Android main thread. All three methods share the interactor field, which can be swapped
 * through the setter.
 */
package com.aldelin.pat.user.ui.activity.userinfo;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.UpdatePassWord;
import com.aldelin.pat.user.providers.bll.interactor.user.UserInfoInteractor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 * desc：UserInfo模块的控制器层的实现类
 * </pre>
 */

public class UserInfoPresenter extends BasePresenter<UserInfoContract.IUserInfoViewer> implements UserInfoContract.IUserInfoPresenter {

    /**
     * Created by InteractorFactory in the constructor; replacing it through setUserInfoInteractor
     * affects only requests made after that call.
     */
    private UserInfoInteractor userInfoInteractor;

    public UserInfoPresenter(UserInfoContract.IUserInfoViewer viewer) {
        super(viewer);
        //实例化交互器
        this.userInfoInteractor = InteractorFactory.getInstance().create(UserInfoInteractor.class);
    }

    public void setUserInfoInteractor(UserInfoInteractor userInfoInteractor) {
        this.userInfoInteractor = userInfoInteractor;
    }


    @Override
    public void requestUserInfo(String token) {
        // Passes an empty message here, while the other two requests use the common_loading string
        // resource.
        getViewer().showLoadingDialog("");
        Observable<User> observable = userInfoInteractor.requestUserInfo(token)
                .compose(RxCompat.doOnNextOrError(() -> getViewer().cancelLoadingDialog()));
        // The interactor call runs on the io scheduler and UserInfoObserver's callbacks run on the
        // main thread, so viewer methods are called from the UI thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserInfoObserver(this));

    }

    @Override
    public void requestUpdateUserInfo(String token) {
        getViewer().showLoadingDialog(R.string.common_loading);
        Observable<String> observable = userInfoInteractor.requestUpdateUserInfo(token)
                .compose(RxCompat.doOnNextOrError(() -> getViewer().cancelLoadingDialog()));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateUserInfoObserver(this));
    }

    @Override
    public void requestChangerPsw(String userId, String oldPass, String newPass) {
        getViewer().showLoadingDialog(R.string.common_loading);
        Observable<UpdatePassWord> observable = userInfoInteractor.changeUserPwd(userId, oldPass, newPass)
                .compose(RxCompat.doOnNextOrError(() -> getViewer().cancelLoadingDialog()));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChangePswObserver(this));
    }
}
