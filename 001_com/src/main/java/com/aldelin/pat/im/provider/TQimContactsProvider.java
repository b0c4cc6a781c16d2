/*
 * Fetches a page of contacts through the contacts interactor on an IO thread, converts each entry
 * into the IM SDK's contact type on the main thread, and hands the list to the SDK callback. The
 * subscription is stored in the base class container, so calling onDestroy cancels a request still
 * in flight, and its callback is then never reached.
 */
package com.aldelin.pat.im.provider;

import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.user.providers.bll.interactor.contacts.ContactsInteractor;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.contact.IContactsProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 通讯录实现类
 */
public class TQimContactsProvider extends TQimBaseProvider implements IContactsProvider {

    /**
     * Created once per provider through the interactor factory and reused for every page request.
     */
    private final ContactsInteractor mContactsInteractor;

    public TQimContactsProvider() {
        super();
        mContactsInteractor = InteractorFactory.getInstance().create(ContactsInteractor.class);
    }

    @Override
    public void requestContactsList(String name, String orgInternalCode, String orgId, final int page, int pageSize, final SimpleCallback<List<TQimContacts>> callback) {
        mContactsInteractor.requestContactsList(name, orgInternalCode,
                "0", "0", pageSize, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<Contacts>, List<TQimContacts>>() {
                    @Override
                    public List<TQimContacts> apply(List<Contacts> contactsList) throws Exception {
                        List<TQimContacts> list = new ArrayList<>();
                        // An empty source list yields an empty result, which still reports
                        // success; a null element throws here and ends in onError.
                        for (Contacts contacts : contactsList) {
                            // The numeric id becomes a string, and the name fills both the first
                            // name slot and the fourth argument.
                            TQimContacts item = new TQimContacts(String.valueOf(contacts.getId()),
                                    contacts.getName(), contacts.getAvatarUrl(),
                                    contacts.getName(), contacts.getMobile(), contacts.getTelephone(),
                                    contacts.getOrgName(), contacts.getOrgFullName());
                            list.add(item);
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TQimContacts>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<TQimContacts> data) {
                        if (callback == null) {
                            // 无回调，忽略结果
                        } else {
                            // Success is reported with a fixed code 200.
                            callback.onResult(true, data, 200);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) {
                            // 无回调，忽略结果
                        } else {
                            // Any failure, including an exception from the conversion above,
                            // reports false, a null list and a fixed code 500; the error itself is
                            // not passed on.
                            callback.onResult(false, null, 500);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
