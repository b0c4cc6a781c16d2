package com.aldelin.pat.ui.workbench;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.Bench;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.workbench.WorkBenchInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the workbench: fetches the app list through WorkBenchInteractor (which keeps only
 * the apps the user may open and caches the list) and hands it to the view on the main thread.
 */
public class WorkBenchPresenter extends BasePresenter<WorkbenchContract.IWorkbenchView>
        implements WorkbenchContract.IWorkbenchPresenter {
    private final WorkBenchInteractor workBenchInteractor;

    public WorkBenchPresenter(WorkbenchContract.IWorkbenchView viewer) {
        super(viewer);
        workBenchInteractor = InteractorFactory.getInstance().create(WorkBenchInteractor.class);
    }

    @Override
    public void requestModuleList() {
        workBenchInteractor.queryWorkBenchList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<Bench>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNextCompat(Bench bench) {
                        getViewer().onRequestModuleList(bench);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException error) {
                        getViewer().onRequestModuleListError(error.getCode(), error.getMessage());
                    }
                });
    }
}
