/*
 * Receives the contacts-list result for ContactsPresenter and forwards it to that presenter's
 * view, adding empty-state and error-state views.
 */
package com.aldelin.pat.ui.contacts;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

class ContactsListObserver extends CommonRxCompatObserver<List<Contacts>> {
    final ContactsPresenter presenter;

    ContactsListObserver(ContactsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribeCompat(Disposable d) {
        presenter.attachDisposable(d);
    }

    @Override
    public void onNextCompat(List<Contacts> s) {
        // The list goes to the view first, even when it is null or empty, and the empty view is
        // shown after that, so onRequestContactsListSuccess can receive null.
        presenter.getViewer().onRequestContactsListSuccess(s);
        if (s == null) {
            presenter.getViewer().showEmptyView();
        } else if (s.isEmpty()) {
            presenter.getViewer().showEmptyView();
        }
    }

    @Override
    public void onErrorCompat(RxCompatException error) {
        // The error view is shown before the error code and message reach the view.
        presenter.getViewer().showErrorView();
        presenter.getViewer().onRequestContactsListError(error.getCode(), error.getMessage());
    }
}
