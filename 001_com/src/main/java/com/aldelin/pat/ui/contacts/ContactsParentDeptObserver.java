/*
 * Receives the parent-department result for ContactsPresenter and passes either the department or
 * the error code and message straight to the presenter's view.
 */
package com.aldelin.pat.ui.contacts;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

class ContactsParentDeptObserver extends CommonRxCompatObserver<Department> {
    final ContactsPresenter presenter;

    ContactsParentDeptObserver(ContactsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable d) {
        // Hands the subscription's Disposable to the presenter, as ContactsListObserver does.
        presenter.attachDisposable(d);
    }

    @Override
    public void onNextCompat(Department s) {
        presenter.getViewer().onRequestParentDeptSuccess(s);
    }

    @Override
    public void onErrorCompat(RxCompatException error) {
        // Unlike the list observer, this shows no error view; only the callback runs.
        presenter.getViewer().onRequestParentDeptError(error.getCode(), error.getMessage());
    }
}
