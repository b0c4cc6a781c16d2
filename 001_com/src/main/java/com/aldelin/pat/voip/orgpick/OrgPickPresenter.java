/*
 * Backs the organization picker screen by fetching the child list of an organization and the
 * parent of the signed-in user's organization, through the organization and contacts interactors.
 * Each request runs on the IO scheduler and delivers its result on the Android main thread to the
 * matching success or error callback of the view. Every subscription's Disposable is passed to
 * attachDisposable, so the base presenter holds it.
 */
package com.aldelin.pat.voip.orgpick;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.hostlib.providers.pojo.FieldResponse;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.contacts.ContactsInteractor;
import com.aldelin.pat.user.providers.bll.interactor.organization.OrganizationInteractor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrgPickPresenter extends BasePresenter<OrgPickContract.IOrgPickView>
        implements OrgPickContract.IOrgPickPresenter {
    /**
     * Compared with the user organization's orgNo; on a match, the parent lookup starts from the
     * user's main department instead.
     */
    private static final String FUNCTION_DEPARTMENT_TYPE = "90180002";
    private final OrganizationInteractor mOrganizationInteractor;
    private final ContactsInteractor mContactsInteractor;

    public OrgPickPresenter(OrgPickContract.IOrgPickView viewer) {
        super(viewer);
        // Both interactors come from the shared InteractorFactory once, at construction, and are
        // reused for every request.
        mOrganizationInteractor = InteractorFactory.getInstance().create(OrganizationInteractor.class);
        mContactsInteractor = InteractorFactory.getInstance().create(ContactsInteractor.class);
    }

    @Override
    public void requestChildOrgList(long orgId) {
        Observable<FieldResponse<Organization>> observable = mOrganizationInteractor.requestChildOrgList(orgId);
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets the callbacks touch the view safely.
        Observable<FieldResponse<Organization>> subscribeOn = observable.subscribeOn(Schedulers.io());
        Observable<FieldResponse<Organization>> observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
        observeOn.subscribe(new CommonRxCompatObserver<FieldResponse<Organization>>() {
            @Override // com.aldelin.pat.mvp.http.CommonRxCompatObserver
            public void onSubscribeCompat(Disposable disposable) {
                OrgPickPresenter.this.attachDisposable(disposable);
            }

            @Override // com.aldelin.pat.mvp.http.CommonRxCompatObserver
            public void onNextCompat(FieldResponse<Organization> fieldResponse) {
                OrgPickPresenter.this.getViewer().onRequestChildOrgListSuccess(fieldResponse.getData());
            }

            @Override // com.aldelin.pat.mvp.http.CommonRxCompatObserver
            public void onErrorCompat(RxCompatException e) {
                // The code and message come from the RxCompatException, so the view gets the same
                // error details the observer received.
                OrgPickPresenter.this.getViewer().onRequestChildOrgListError(e.getCode(), e.getMessage());
            }
        });
    }

    @Override
    public void requestParentOrgInfo(String orgNo) {
        Organization userOrg = UserRepository.getUserOrg();
        // -1 marks "no user organization known"; it and the top-level code both end in a null
        // parent without any request.
        int orgLevel = -1;
        if (userOrg != null) {
            orgLevel = userOrg.getOrgLevel();
        }
        // 90170007: top level, no parent organization
        if (orgLevel == 90170007) {
            getViewer().onRequestParentOrgSuccess(null);
        } else if (orgLevel <= -1) {
            getViewer().onRequestParentOrgSuccess(null);
        } else {
            String orgNo2 = userOrg.getOrgNo();
            if (FUNCTION_DEPARTMENT_TYPE.equals(orgNo2)) {
                // From here on the main department replaces the user organization, so its
                // funOrgCode drives the query below.
                userOrg = UserRepository.getUserInfo().getMainDept();
            }
            // The parent is looked up by the funOrgCode of whichever organization was chosen
            // above.
            Observable<Department> subscribeOn = mContactsInteractor.requestParentOrg(userOrg.getFunOrgCode()).subscribeOn(Schedulers.io());
            Observable<Department> observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
            observeOn.subscribe(new CommonRxCompatObserver<Department>() {
                @Override // com.aldelin.pat.mvp.http.CommonRxCompatObserver
                public void onSubscribeCompat(Disposable disposable) {
                    OrgPickPresenter.this.attachDisposable(disposable);
                }

                public void onNextCompat(Department department) {
                    // Only id, deptName (as orgName) and deptCode (as funOrgCode) are copied from
                    // the Department; other Organization fields keep their defaults.
                    Organization organization = new Organization();
                    if (department != null) {
                        organization.setId(department.getId());
                        organization.setOrgName(department.getDeptName());
                        organization.setFunOrgCode(department.getDeptCode());
                        OrgPickPresenter.this.getViewer().onRequestParentOrgSuccess(organization);
                    } else {
                        // A null department is reported as success with null, the same as the
                        // top-level case, so the view must treat null as "no parent".
                        OrgPickPresenter.this.getViewer().onRequestParentOrgSuccess(null);
                    }
                }

                @Override // com.aldelin.pat.mvp.http.CommonRxCompatObserver
                public void onErrorCompat(RxCompatException e) {
                    OrgPickPresenter.this.getViewer().onRequestParentOrgError(e.getCode(), e.getMessage());
                }
            });
        }
    }
}
