/*
 * Answers organization queries for the IM SDK's IOrgProvider by turning the app's Organization and
 * Department records into TQimOrg values. requestCurrOrgInfo reads the logged-in user's org
 * synchronously from UserRepository. The three request methods build RxJava chains that fetch
 * through an interactor on the io scheduler, map the result on that thread, then deliver it on the
 * Android main thread to an anonymous Observer. Each Observer hands its Disposable to the
 * inherited addDisposable and reports through the SimpleCallback as (true, data, 200) or (false,
 * null, 500). Display names mostly follow one rule: a non-empty deptName wins, else orgName, with
 * null turned into an empty string.
 */
package com.aldelin.pat.im.provider;

import android.text.TextUtils;

import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.hostlib.providers.pojo.FieldResponse;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.user.providers.bll.interactor.contacts.ContactsInteractor;
import com.aldelin.pat.user.providers.bll.interactor.organization.OrganizationInteractor;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * 实现组织架构、联系人字段的获取
 *
 */
public class TQimOrgProvider extends TQimBaseProvider implements IOrgProvider {
    /**
     * JaCoCo probe array for this class, filled lazily by $jacocoInit; setting its slots only
     * records which points ran and never changes any result.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Both interactors are created once per provider through the shared InteractorFactory;
     * mContactsInteractor is used only by the parent lookup, mOrganizationInteractor by the other
     * requests.
     */
    private final OrganizationInteractor mOrganizationInteractor;
    private final ContactsInteractor mContactsInteractor;

    public TQimOrgProvider() {
        boolean[] zArr = $jacocoInit();
        zArr[0] = true;
        this.mOrganizationInteractor = InteractorFactory.getInstance().create(OrganizationInteractor.class);
        zArr[1] = true;
        this.mContactsInteractor = InteractorFactory.getInstance().create(ContactsInteractor.class);
        zArr[2] = true;
    }

    /**
     * Builds the current org synchronously, with no Rx chain or callback. getUserOrg() is
     * dereferenced directly, so it must not return null. Example: deptName "" and orgName "X" give
     * the name "X"; deptName and orgName both null give "".
     */
    @Override
    public TQimOrg requestCurrOrgInfo() {
        Organization orgBean;
        String orgName;
        boolean[] zArr = $jacocoInit();
        TQimOrg orgBean2 = new TQimOrg();
        zArr[3] = true;
        String orgNo = UserRepository.getUserOrg().getOrgNo();
        zArr[4] = true;
        // The literal sits on the left of equals, so a null org number simply takes the else
        // branch; a match swaps in the user's main department for the org.
        if ("90180002".equals(orgNo)) {
            zArr[5] = true;
            orgBean = UserRepository.getUserInfo().getMainDept();
            zArr[6] = true;
        } else {
            orgBean = UserRepository.getUserOrg();
            zArr[7] = true;
        }
        // A non-empty deptName is used; otherwise orgName, with null mapped to "" so setOrgName
        // never receives null.
        if (TextUtils.isEmpty(orgBean.getDeptName())) {
            zArr[8] = true;
            if (orgBean.getOrgName() == null) {
                zArr[9] = true;
                orgName = "";
            } else {
                orgName = orgBean.getOrgName();
                zArr[10] = true;
            }
            zArr[11] = true;
        } else {
            if (orgBean.getDeptName() == null) {
                zArr[12] = true;
                orgName = "";
            } else {
                orgName = orgBean.getDeptName();
                zArr[13] = true;
            }
            zArr[14] = true;
        }
        // The id is turned into text with String.valueOf, e.g. 1024 becomes "1024". The internal
        // code comes from funOrgCode, not deptCode.
        orgBean2.setId(String.valueOf(orgBean.getId()));
        zArr[15] = true;
        orgBean2.setOrgName(orgName);
        zArr[16] = true;
        orgBean2.setOrgInternalCode(orgBean.getFunOrgCode());
        zArr[17] = true;
        return orgBean2;
    }

    /**
     * Loads the direct children of org id and returns them as one list. id goes through
     * Long.parseLong before anything is subscribed, so a null or non-numeric id throws
     * NumberFormatException to the caller and the callback is never invoked.
     */
    @Override
    public void requestChildOrgList(String id, SimpleCallback<List<TQimOrg>> callback) {
        boolean[] zArr = $jacocoInit();
        Observable<FieldResponse<Organization>> responseObservable = this.mOrganizationInteractor.requestChildOrgList(Long.parseLong(id));
        zArr[18] = true;
        Observable<FieldResponse<Organization>> subscribeOn = responseObservable.subscribeOn(Schedulers.io());
        // Runs on the io thread once the response arrives: each Organization in getData() becomes
        // one TQimOrg in the same order, named by the same deptName/orgName rule. An empty data
        // list yields an empty list, which is still reported as success.
        Function<FieldResponse<Organization>, List<TQimOrg>> listFunction = orgFieldResponse -> {
            boolean[] $jacocoInit = $jacocoInit();
            List<TQimOrg> tQimOrgs = new ArrayList<>();
            $jacocoInit[51] = true;
            Iterator it = orgFieldResponse.getData().iterator();
            $jacocoInit[52] = true;
            while (it.hasNext()) {
                String orgName;
                Organization item = (Organization) it.next();
                $jacocoInit[53] = true;
                if (TextUtils.isEmpty(item.getDeptName())) {
                    $jacocoInit[54] = true;
                    if (item.getOrgName() == null) {
                        $jacocoInit[55] = true;
                        orgName = "";
                    } else {
                        orgName = item.getOrgName();
                        $jacocoInit[56] = true;
                    }
                    $jacocoInit[57] = true;
                } else {
                    if (item.getDeptName() == null) {
                        $jacocoInit[58] = true;
                        orgName = "";
                    } else {
                        orgName = item.getDeptName();
                        $jacocoInit[59] = true;
                    }
                    $jacocoInit[60] = true;
                }
                // deptCode fills both code positions here, whereas requestOrgInfo passes
                // funOrgCode as the fourth value; the item's parentId is carried through
                // unchanged.
                TQimOrg tQimOrg = new TQimOrg(String.valueOf(item.getId()), orgName, item.getDeptCode(), item.getDeptCode(), item.getParentId());
                $jacocoInit[61] = true;
                tQimOrgs.add(tQimOrg);
                $jacocoInit[62] = true;
            }
            $jacocoInit[63] = true;
            return tQimOrgs;
        };
        zArr[19] = true;
        Observable<List<TQimOrg>> observable = subscribeOn.map(listFunction);
        zArr[20] = true;
        // observeOn moves only delivery to the main thread; the fetch and the mapping above stay
        // on io, so the observer methods below run on the main thread.
        Observable<List<TQimOrg>> subscribeOn2 = observable.observeOn(AndroidSchedulers.mainThread());
        Observer<List<TQimOrg>> observer = new Observer<List<TQimOrg>>() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                boolean[] $jacocoInit = $jacocoInit();
                // The subscription is kept only by handing it to the inherited addDisposable;
                // nothing else in this method can cancel it.
                TQimOrgProvider.this.addDisposable(disposable);
                $jacocoInit[1] = true;
            }

            // Each emission is forwarded as success with code 200; with a null callback the result
            // is silently dropped.
            @Override
            public void onNext(List<TQimOrg> list) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[2] = true;
                } else {
                    $jacocoInit[3] = true;
                    callback.onResult(true, list, 200);
                    $jacocoInit[4] = true;
                }
                $jacocoInit[5] = true;
            }

            // A failure in the fetch, in getData() or in the mapping lands here and is reported as
            // (false, null, 500); the Throwable itself is not passed on.
            @Override
            public void onError(Throwable e) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[6] = true;
                } else {
                    $jacocoInit[7] = true;
                    callback.onResult(false, null, 500);
                    $jacocoInit[8] = true;
                }
                $jacocoInit[9] = true;
            }

            // Nothing is reported on completion, so a stream that completes without emitting
            // leaves the callback uncalled.
            @Override
            public void onComplete() {
                $jacocoInit()[10] = true;
            }

            // Fetches this anonymous observer's own 12-slot probe array by class name once and
            // caches it in $jacocoData.
            private boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                boolean[] probes = Offline.getProbes(6771941301222321035L, "com/aldelin/pat/im/provider/TQimOrgProvider$1", 12);
                $jacocoData = probes;
                return probes;
            }
        };
        zArr[21] = true;
        subscribeOn2.subscribe(observer);
        zArr[22] = true;
    }

    /**
     * Resolves the parent of org id in two hops: fetch the org's detail, then ask the contacts
     * interactor for the department named by that org's deptCode. Both hops run on io, and the
     * result arrives on the main thread.
     */
    @Override
    public void requestParentOrgInfo(String id, SimpleCallback<TQimOrg> callback) {
        boolean[] $jacocoInit = $jacocoInit();
        Observable<Organization> requestOrgDetail = this.mOrganizationInteractor.requestOrgDetail(id);
        $jacocoInit[28] = true;
        Observable<Organization> subscribeOn = requestOrgDetail.subscribeOn(Schedulers.io());
        // A deptCode that is empty or equal to "0" skips the second request and emits a new
        // Department instead. Such an org therefore still produces one result reported as success,
        // rather than ending without a callback.
        Function<Organization, ObservableSource<Department>> flatMap = organization -> {
            Observable<Department> rxDepartment;
            boolean[] $jacocoInit1 = $jacocoInit();
            if (TextUtils.isEmpty(organization.getDeptCode())) {
                $jacocoInit1[39] = true;
            } else if ("0".equals(organization.getDeptCode())) {
                $jacocoInit1[40] = true;
            } else {
                rxDepartment = this.mContactsInteractor.requestParentOrg(organization.getDeptCode());
                $jacocoInit1[42] = true;
                return rxDepartment;
            }
            rxDepartment = Observable.just(new Department());
            $jacocoInit1[41] = true;
            return rxDepartment;
        };
        $jacocoInit[29] = true;
        Observable<Department> flatMap2 = subscribeOn.flatMap(flatMap);
        // The parent result uses only deptName, with null becoming "", and leaves the parent id
        // at 0 (unknown). A department with no id (none) gives an org with no id, which the picker
        // leaves out of its path.
        Function<Department, TQimOrg> timOrgFunction = organizationBean -> {
            String deptName;
            boolean[] $jacocoInit1 = $jacocoInit();
            if (organizationBean.getDeptName() == null) {
                $jacocoInit1[34] = true;
                deptName = "";
            } else {
                deptName = organizationBean.getDeptName();
                $jacocoInit1[35] = true;
            }
            $jacocoInit1[36] = true;
            String orgId = organizationBean.getId() == 0 ? "" : String.valueOf(organizationBean.getId());
            $jacocoInit1[37] = true;
            // deptCode fills both code positions, as in requestChildOrgList; there is no orgName
            // fallback in this mapping.
            TQimOrg tQimOrg = new TQimOrg(orgId, deptName, organizationBean.getDeptCode(), organizationBean.getDeptCode(), 0);
            $jacocoInit1[38] = true;
            return tQimOrg;
        };
        $jacocoInit[30] = true;
        Observable<TQimOrg> observable = flatMap2.map(timOrgFunction);
        $jacocoInit[31] = true;
        Observable<TQimOrg> subscribeOn2 = observable.observeOn(AndroidSchedulers.mainThread());
        Observer<TQimOrg> observer = new Observer<TQimOrg>() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                boolean[] $jacocoInit = $jacocoInit();
                // As in the other requests, the Disposable is kept only through the inherited
                // addDisposable.
                TQimOrgProvider.this.addDisposable(disposable);
                $jacocoInit[1] = true;
            }

            // Exactly one result is expected per call, since both hops are flattened into a single
            // TQimOrg; a null callback drops it.
            @Override
            public void onNext(TQimOrg tQimOrg) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[2] = true;
                } else {
                    $jacocoInit[3] = true;
                    callback.onResult(true, tQimOrg, 200);
                    $jacocoInit[4] = true;
                }
                $jacocoInit[5] = true;
            }

            // A failure in either hop, or in the mapping, ends here and is reported once as
            // (false, null, 500).
            @Override
            public void onError(Throwable th) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[6] = true;
                } else {
                    $jacocoInit[7] = true;
                    callback.onResult(false, null, 500);
                    $jacocoInit[8] = true;
                }
                $jacocoInit[9] = true;
            }

            @Override
            public void onComplete() {
                $jacocoInit()[10] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                boolean[] probes = Offline.getProbes(3736918141787264080L, "com/aldelin/pat/im/provider/TQimOrgProvider$3", 12);
                $jacocoData = probes;
                return probes;
            }
        };
        $jacocoInit[32] = true;
        subscribeOn2.subscribe(observer);
        $jacocoInit[33] = true;
    }

    /**
     * Fetches the detail of org id and reports it as one TQimOrg. Unlike requestChildOrgList, id
     * is passed on as text with no local parsing.
     */
    @Override
    public void requestOrgInfo(String id, SimpleCallback<TQimOrg> callback) {
        boolean[] $jacocoInit = $jacocoInit();
        Observable<Organization> requestOrgDetail = this.mOrganizationInteractor.requestOrgDetail(id);
        $jacocoInit[23] = true;
        Observable<Organization> subscribeOn = requestOrgDetail.subscribeOn(Schedulers.io());
        Function<Organization, TQimOrg> timOrgFunction = organizationBean -> {
            String deptName;
            boolean[] $jacocoInit1 = $jacocoInit();
            if (TextUtils.isEmpty(organizationBean.getDeptName())) {
                $jacocoInit1[43] = true;
                if (organizationBean.getOrgName() == null) {
                    $jacocoInit1[44] = true;
                    deptName = "";
                } else {
                    deptName = organizationBean.getOrgName();
                    $jacocoInit1[45] = true;
                }
                $jacocoInit1[46] = true;
            } else {
                if (organizationBean.getDeptName() == null) {
                    $jacocoInit1[47] = true;
                    deptName = "";
                } else {
                    deptName = organizationBean.getDeptName();
                    $jacocoInit1[48] = true;
                }
                $jacocoInit1[49] = true;
            }
            // This is the only asynchronous mapping that passes funOrgCode as the fourth value and
            // keeps the org's own parentId, so its result carries both codes and the parent link.
            TQimOrg tQimOrg = new TQimOrg(String.valueOf(organizationBean.getId()), deptName, organizationBean.getDeptCode(), organizationBean.getFunOrgCode(), organizationBean.getParentId());
            $jacocoInit1[50] = true;
            return tQimOrg;
        };
        $jacocoInit[24] = true;
        Observable<TQimOrg> observable = subscribeOn.map(timOrgFunction);
        $jacocoInit[25] = true;
        Observable<TQimOrg> subscribeOn2 = observable.observeOn(AndroidSchedulers.mainThread());
        Observer<TQimOrg> observer = new Observer<TQimOrg>() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                boolean[] $jacocoInit = $jacocoInit();
                TQimOrgProvider.this.addDisposable(disposable);
                $jacocoInit[1] = true;
            }

            @Override
            public void onNext(TQimOrg tQimOrg) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[2] = true;
                } else {
                    $jacocoInit[3] = true;
                    callback.onResult(true, tQimOrg, 200);
                    $jacocoInit[4] = true;
                }
                $jacocoInit[5] = true;
            }

            // Errors from requestOrgDetail or from the mapping end here, and the callback then
            // receives no data.
            @Override
            public void onError(Throwable th) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[6] = true;
                } else {
                    $jacocoInit[7] = true;
                    callback.onResult(false, null, 500);
                    $jacocoInit[8] = true;
                }
                $jacocoInit[9] = true;
            }

            @Override
            public void onComplete() {
                // Completion sends nothing; the callback only fires from onNext or onError.
                $jacocoInit()[10] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                boolean[] probes = Offline.getProbes(-6327066810370056409L, "com/aldelin/pat/im/provider/TQimOrgProvider$2", 12);
                $jacocoData = probes;
                return probes;
            }
        };
        $jacocoInit[26] = true;
        subscribeOn2.subscribe(observer);
        $jacocoInit[27] = true;
    }

    /**
     * Fetches the class's 64-slot probe array once and caches it in the static field; the lambdas
     * share it, which is why their slot numbers continue past those used by the methods.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(8804421611628733694L, "com/aldelin/pat/im/provider/TQimOrgProvider", 64);
        $jacocoData = probes;
        return probes;
    }
}
