/*
 * Drives the notice-settings screen. Each request first shows a loading dialog, then calls the
 * final notice interactor created in the constructor. It then forwards the outcome to the viewer
 * on the Android main thread. The two calls here pass no URL or user id; the interactor methods
 * take only the settings values, or nothing. Each subscription's disposable is registered with the
 * base presenter through attachDisposable.
 */
package com.aldelin.pat.user.ui.activity.noticesetting;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.NoticeSettingBean;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.notice.NoticeIteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NoticeSettingPresenter extends BasePresenter<NoticeSettingContract.INoticeSettingViewer> implements NoticeSettingContract.INoticeSettingPresenter {

    private final NoticeIteractor noticeInteractor;


    public NoticeSettingPresenter(NoticeSettingContract.INoticeSettingViewer viewer) {
        super(viewer);
        noticeInteractor =InteractorFactory.getInstance().create(NoticeIteractor.class);
    }

    @Override
    public void requestNoticeSetting() {
        // Shown synchronously on the caller's thread before subscribing, so the dialog is up
        // before the io-scheduler work starts.
        getViewer().showLoadingDialog(R.string.common_loading);
        // Besides the composed doOnNextOrError callback, each observer callback below also cancels
        // the dialog, after the viewer has received the outcome.
        noticeInteractor.getNoticeSetting()
                .compose(RxCompat.<List<NoticeSettingBean>>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<List<NoticeSettingBean>>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        // Registering the disposable lets the base presenter hold this
                        // subscription.
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(List<NoticeSettingBean> bean) {
                        getViewer().requestNoticeSettingSuccess(bean);
                        getViewer().cancelLoadingDialog();
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        // Only the error message string reaches the viewer, not the exception.
                        getViewer().requestNoticeSettingFail(error.getMessage());
                        getViewer().cancelLoadingDialog();
                    }
                });

    }

    @Override
    public void requestSetNoticeConfig(int isReceivePush, int isVoice) {
        getViewer().showLoadingDialog(R.string.common_loading);
        noticeInteractor.setNoticeConfig(isReceivePush,isVoice)
                .compose(RxCompat.<String>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<String>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(String bean) {
                        // The server's string reply is passed on as the success message.
                        getViewer().requestSetNoticeConfigSuccess(bean);
                        getViewer().cancelLoadingDialog();
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        getViewer().requestSetNoticeConfigFail(error.getMessage());
                        getViewer().cancelLoadingDialog();
                    }
                });
    }
}
