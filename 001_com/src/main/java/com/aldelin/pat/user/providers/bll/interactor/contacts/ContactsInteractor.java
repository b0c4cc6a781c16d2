/*
 * Fetches the address-book contact list and a department's parent from the user-center gateway as
 * RxJava observables. The list request unpacks the returned page into single contacts, gives each
 * an uppercased letter string from its name, gathers them back into one list and sorts it. Both
 * requests read the gateway host from ServerConfigManager and the token from UserRepository at
 * call time, and mContactsApi must be set through setContactsApi before either is called.
 */
package com.aldelin.pat.user.providers.bll.interactor.contacts;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.ContactsApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 通讯录Interactor
 */
public class ContactsInteractor extends BaseInteractor {

    @Api
    ContactsApi mContactsApi;

    public void setContactsApi(ContactsApi contactsApi) {
        mContactsApi = contactsApi;
    }

    /**
     * 通讯录列表信息
     *
     * @param orgInternalCode 组织机构code
     */
    public Observable<List<Contacts>> requestContactsList(String name, String orgInternalCode, String isParentDept, String underJurisdiction) {
        // Asks for page 1 with a page size of 10000, so a list of up to 10000 contacts comes back
        // in a single page.
        return requestContactsList(name, orgInternalCode, isParentDept, underJurisdiction, 10000, 1);
    }

    /**
     * 通讯录列表信息
     *
     * @param orgInternalCode 组织机构code
     */
    public Observable<List<Contacts>> requestContactsList(String name, String orgInternalCode, String isParentDept, String underJurisdiction, int pageSize, int curPage) {
        // When isParentDept is "1", underJurisdiction is forced to "0" whatever the caller passed.
        // Any other value, null included, leaves it unchanged, because the comparison is made on
        // the literal.
        if ("1".equals(isParentDept)) {
            underJurisdiction = "0";
        }
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userAppResource/addressBook";
        return mContactsApi.getContactsList(url, UserRepository.getAccessToken(), name, orgInternalCode, pageSize, curPage, underJurisdiction)
                .flatMap(new Function<Contacts.ContactsList, ObservableSource<Contacts>>() {
                    @Override
                    public ObservableSource<Contacts> apply(Contacts.ContactsList pageInfo) {
                        // A null data field is replaced by an empty list so fromIterable gets
                        // something to iterate; toList then still emits one list, which is empty.
                        if (pageInfo.getData() == null) {
                            pageInfo.setData(new ArrayList<Contacts>());
                        }
                        return Observable.fromIterable(pageInfo.getData());
                    }
                })
                .map(new Function<Contacts, Contacts>() {
                    @Override
                    public Contacts apply(Contacts contacts) {
                        // The letters come from Contacts.getFirstLetters on the name and are
                        // uppercased before being stored with setPingYin.
                        String pingYing = Contacts.getFirstLetters(contacts.getName()).toUpperCase();
                        contacts.setPingYin(pingYing);
                        return contacts;
                    }
                })
                .toList()
                .toObservable()
                .map(new Function<List<Contacts>, List<Contacts>>() {
                    @Override
                    public List<Contacts> apply(List<Contacts> contactsList) {
                        // Sorts the list that toList collected, in place, by the Comparable
                        // ordering that Contacts defines.
                        Collections.sort(contactsList);
                        return contactsList;
                    }
                });
    }

    /**
     * Posts the JSON body {"code": code} with the current access token and emits the Department
     * that the API returns.
     */
    public Observable<Department> requestParentOrg(String code) {
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/deptManage/viewParent";
        String accessToken = UserRepository.getAccessToken();
        JSONObject paraJsonObject = new JSONObject();
        paraJsonObject.put("code", code);
        RequestBody requestBody = RequestBody.create(paraJsonObject.toString(),
                MediaType.parse("application/json"));
        return mContactsApi.getParentOrg(accessToken, url, requestBody);
    }
}
