/*
 * Runs the contract's two contacts requests through a ContactsInteractor. Each call runs on the io
 * scheduler and delivers on the Android main thread. It hides the view's loading indicator on a
 * result or an error, then hands the outcome to a fresh observer that calls back into the view.
 */
package com.aldelin.pat.ui.contacts;

import com.aldelin.android.lib.kernel.rxjava.RxCompat;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.user.providers.bll.interactor.contacts.ContactsInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContactsPresenter extends BasePresenter<ContactsContract.IContactsViewer> implements ContactsContract.IContactsPresenter {
    private ContactsInteractor mContactsInteractor;

    public ContactsPresenter(ContactsContract.IContactsViewer viewer) {
        super(viewer);
        mContactsInteractor = InteractorFactory.getInstance().create(ContactsInteractor.class);
    }

    /**
     * Replaces the interactor that InteractorFactory made in the constructor; only requests
     * started after this call use the new one.
     */
    public void setContactsInteractor(ContactsInteractor contactsInteractor) {
        this.mContactsInteractor = contactsInteractor;
    }

    @Override
    public void requestContactsList(String content, String orgId, String deptValue, String jurisdiction) {
        // Each call subscribes anew and builds its own observer, so overlapping calls each reach
        // the view separately.
        mContactsInteractor.requestContactsList(content, orgId, deptValue, jurisdiction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxCompat.doOnNextOrError(() -> getViewer().hideLoading()))
                .subscribe(new ContactsListObserver(this));
    }

    @Override
    public void requestParentDept(String deptId) {
        mContactsInteractor.requestParentOrg(deptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxCompat.doOnNextOrError(() -> getViewer().hideLoading()))
                .subscribe(new ContactsParentDeptObserver(this));
    }
}
