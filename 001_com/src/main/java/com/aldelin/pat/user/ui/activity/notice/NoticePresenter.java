/*
 * Drives the notice screen. Each request method builds an endpoint URL from the H5 server host and
 * asks the shared notice interactor for an observable. It then subscribes with an observer that
 * hands the result or the error message to the matching viewer callback. The network work runs on
 * the RxJava io scheduler, and results are observed on the Android main thread, so viewer
 * callbacks may touch the UI. Each subscription's disposable is registered through
 * attachDisposable from the base presenter.
 */
package com.aldelin.pat.user.ui.activity.notice;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;
import com.aldelin.pat.common.API;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.notice.NoticeIteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NoticePresenter extends BasePresenter<NoticeContract.INoticeViewer> implements NoticeContract.INoticePresenter {
    /**
     * Created once in the constructor by the interactor factory and shared by all three requests.
     */
    private NoticeIteractor noticeInteractor;

    public NoticePresenter(NoticeContract.INoticeViewer viewer) {
        super(viewer);
        noticeInteractor=InteractorFactory.getInstance().create(NoticeIteractor.class);
    }

    @Override
    public void requestNoticeList(String userId) {
        // The host is read again on every call, so the URL always reflects the value
        // API.getH5ServerHost() returns at request time.
        String url=API.getH5ServerHost()+"/basetools-message/inbox/selectAppMessageFirstLevelList";
        // The composed RxCompat.doOnNextOrError step is given a callback that cancels the viewer's
        // loading dialog, tied to the emission or the error rather than to any observer method
        // below.
        noticeInteractor.getNoticeList(url,userId)
                .compose(RxCompat.<List<NoticeListBean>>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<List<NoticeListBean>>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        // Registering the disposable lets the base presenter hold this
                        // subscription.
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(List<NoticeListBean> bean) {
                        getViewer().requestNoticeListSuccess(bean);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        // Only the exception's message reaches the viewer; the RxCompatException
                        // itself is not passed on.
                        getViewer().requestNoticeListFail(error.getMessage());
                    }
                });


    }

    @Override
    public void requestNoticeDetails(String userId, String tipType, String page, String rows) {
        String url=API.getH5ServerHost()+"/basetools-message/inbox/pageAppMessageDetail";
        noticeInteractor.getNoticeDetails(url,userId,tipType,page,rows)
                .compose(RxCompat.<NoticeDetailsBean>doOnNextOrError(() -> getViewer().cancelLoadingDialog()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<NoticeDetailsBean>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(NoticeDetailsBean bean) {
                        getViewer().requestNoticeDetailsSuccess(bean);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        getViewer().requestNoticeDetailsFail(error.getMessage());
                    }
                });
    }

    @Override
    public void requestAllReadNotice(String userId) {
        String url=API.getH5ServerHost()+"/basetools-message/inbox/updateAllMessageIsRead";
        // The server's reply is a plain string, which becomes the viewer's success message.
        noticeInteractor.requestAllReadNotice(url,userId)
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
                        getViewer().requestAllReadNoticeSuccess(bean);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        getViewer().requestAllReadNoticeFail(error.getMessage());
                    }
                });
    }
}
