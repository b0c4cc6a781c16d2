/*
 * Drives the main screen by running three asynchronous requests through interactors and forwarding
 * their results to the viewer. User info and message config run on the io scheduler and deliver
 * success or error callbacks on the main thread. IM login chains a contact connection, a token
 * request and the TQimManager login, applying a watermark before logging in. Every subscription is
 * handed to attachDisposable so the base presenter holds it.
 */
package com.aldelin.pat.user.ui.activity.main;

import android.util.Log;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.hostlib.providers.pojo.WatermarkConfig;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.MessageInfo;
import com.aldelin.pat.im.TQimManager;
import com.aldelin.pat.im.bean.LoginBean;
import com.aldelin.pat.im.bean.Optional;
import com.aldelin.pat.im.interactor.IMInteractor;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.bll.interactor.main.MainInteractor;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import io.openim.android.sdk.models.UserInfo;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.IMainViewer> implements MainContract.IMainPresenter {
    /**
     * Source of the user info and message config requests. The constructor creates it, and the
     * setter can replace it.
     */
    private MainInteractor mainInteractor;
    /**
     * Serves the IM connection and token requests used by requestLoginIM.
     */
    private IMInteractor mIMInteractor;

    /**
     * Replaces the interactor created in the constructor. Requests made afterwards use whichever
     * instance was set last.
     */
    public void setMainInteractor(MainInteractor mainInteractor) {
        this.mainInteractor = mainInteractor;
    }

    public MainPresenter(MainContract.IMainViewer viewer) {
        super(viewer);
        mainInteractor = InteractorFactory.getInstance().create(MainInteractor.class);
        mIMInteractor = InteractorFactory.getInstance().create(IMInteractor.class);
    }

    @Override
    public void requestUpdateUserInfo(String userVO) {
        // The dialog opened here is closed by the cancelLoadingDialog callback passed to
        // RxCompat.doOnNextOrError, on either success or error.
        getViewer().showLoadingDialog(R.string.common_loading);
        mainInteractor.updateUserInfo(userVO)
                .compose(RxCompat.<String>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<String>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        // Registers the subscription with the base presenter, which holds it
                        // alongside the others.
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(String info) {
                        getViewer().onUpdateUserInfoSuccess(info);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException e) {
                        getViewer().onUpdateUserInfoError(e.getCode(), e.getMessage());
                    }
                });
    }

    @Override
    public void requestMessageConfig() {
        // Uses the same threading and dialog cancel callback as requestUpdateUserInfo. However, it
        // does not open a dialog first.
        mainInteractor.requestMsgConfig()
                .compose(RxCompat.<MessageInfo>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<MessageInfo>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(MessageInfo nimBean) {
                        getViewer().onMessageConfigSuccess(nimBean);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException e) {
                        getViewer().onMessageConfigError(e.getCode(), e.getMessage());
                    }
                });

    }

    @Override
    public void requestLoginIM(User userInfo) {
        // Builds a one-element contact list from the user. When a getter returns a null object,
        // String.valueOf turns it into the text "null" rather than throwing.
        ArrayList<TQimContacts> userInfoList = new ArrayList<>();
        TQimContacts contacts = new TQimContacts();
        contacts.setId(String.valueOf(userInfo.getId()));
        contacts.setName(String.valueOf(userInfo.getName()));
        contacts.setAvatarUrl(String.valueOf(userInfo.getAvatarUrl()));
        userInfoList.add(contacts);

        // No subscribeOn is applied here, so the chain starts on whatever thread the interactor's
        // observables use.
        mIMInteractor
                .requestUserConnection(userInfoList)
                .flatMap((Function<Optional<String>, ObservableSource<LoginBean>>) stringOptional -> mIMInteractor.requestGetToken(String.valueOf(userInfo.getId())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<LoginBean>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(LoginBean loginBean) {
                        //设置水印
                        WatermarkConfig watermarkConfig = ServerConfigManager.getServerConfig().getWaterMark();
                        if (watermarkConfig != null) {
                            List<String> data = watermarkConfig.makeWatermarkTextList();
                            TQimSDK.getInstance().setWaterMarkList(data);
                        }
                        // Login runs asynchronously. The viewer hears the result only through this
                        // listener, not through the observer.
                        TQimManager.login(loginBean.userID, loginBean.token, new TQimManager.OnLoginListener() {
                            @Override
                            public void loginSuccess(UserInfo data) {
                                Log.e("TQimManager", "IM登陆成功");
                                getViewer().onRequestLoginIMSuccess();
                            }

                            @Override
                            public void loginFailure(int retCode, String errMsg) {
                                Log.e("TQimManager", "IM登陆失败：" + errMsg);
                                getViewer().onRequestLoginIMError(errMsg);
                            }
                        });

                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        // Errors from the connection or token request are only logged. The viewer
                        // gets no callback in that case, so onRequestLoginIMError reports only
                        // failures of TQimManager.login.
                        Log.e("TQimManager", "IM登陆失败：" + error.getMessage());
                    }
                });
    }
}
