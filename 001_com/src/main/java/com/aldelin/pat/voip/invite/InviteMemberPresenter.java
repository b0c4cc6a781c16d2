/*
 * Loads a page of contacts for the invite-member screen through ContactsInteractor and reports
 * either the list or the error code and message back to the viewer. The interactor is created once
 * per presenter. Each call runs the request on the IO scheduler and delivers every callback on the
 * main thread, where the loading indicator is hidden on either outcome.
 */
package com.aldelin.pat.voip.invite;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.user.providers.bll.interactor.contacts.ContactsInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InviteMemberPresenter extends BasePresenter<InviteMemberContract.IInviteMemberViewer<Contacts>>
    implements InviteMemberContract.IInviteMemberPresenter {

    private ContactsInteractor mContactsInteractor;

    public InviteMemberPresenter(InviteMemberContract.IInviteMemberViewer viewer) {
        super(viewer);
        // Created once here and reused by every requestMemberList call.
        mContactsInteractor = InteractorFactory.getInstance().create(ContactsInteractor.class);
    }

    @Override
    public void requestMemberList(String name, String orgNo, String orgId, int pageIndex, int pageSize) {
        mContactsInteractor
            .requestContactsList(name, orgNo, "0", "0", pageSize, pageIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxCompat.doOnNextOrError(() -> getViewer().hideLoading()))
            .subscribe(
                new CommonRxCompatObserver<List<Contacts>>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                        // Registers the subscription with the base presenter so it is tracked
                        // there.
                        attachDisposable(d);
                    }

                    @Override
                    public void onNextCompat(List<Contacts> data) {
                        getViewer().onRequestListSuccess(data);
                    }

                    @Override
                    public void onErrorCompat(RxCompatException e) {
                        getViewer().onRequestListError(e.getCode(), e.getMessage());
                    }
                });
    }
}
