/*
 * Loads an org's child organizations through the organization interactor and reports the result to
 * the bound org-pick view. Each request runs on the io scheduler, delivers on the Android main
 * thread, and hands its subscription to the base presenter through attachDisposable.
 */
package com.aldelin.pat.ui.orgpick;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.FieldResponse;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.organization.OrganizationInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * OrgPickPresenter
 */
public class OrgPickPresenter extends BasePresenter<OrgPickContract.IOrgPickView>
        implements OrgPickContract.IOrgPickPresenter {

    private OrganizationInteractor mOrganizationInteractor;

    public OrgPickPresenter(OrgPickContract.IOrgPickView view) {
        super(view);
        mOrganizationInteractor = InteractorFactory
                .getInstance().create(OrganizationInteractor.class);
    }

    /**
     * Replaces the interactor obtained from InteractorFactory in the constructor; requests made
     * afterwards go through the given one.
     */
    public void setOrgPickInteractor(OrganizationInteractor orgPickInteractor) {
        mOrganizationInteractor = orgPickInteractor;
    }

    @Override
    public void requestChildOrgList(long orgId) {
        // Each call starts a separate subscription; a success passes the response's data list to
        // the view unchanged, and an error passes the exception's code and message.
        mOrganizationInteractor.requestChildOrgList(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<FieldResponse<Organization>>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                        attachDisposable(d);
                    }

                    @Override
                    public void onNextCompat(FieldResponse<Organization> data) {
                        getViewer().onRequestChildOrgListSuccess(data.getData());
                    }

                    @Override
                    public void onErrorCompat(RxCompatException e) {
                        getViewer().onRequestChildOrgListError(e.getCode(), e.getMessage());
                    }
                });
    }
}
