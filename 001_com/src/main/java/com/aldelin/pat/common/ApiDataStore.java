/*
 * Answers data lookups by method name. getData returns JSON of the current user or organisation
 * from UserRepository right away. The two property-dictionary methods query PropertyDictRepository
 * on the io scheduler and report on the main scheduler through an AsyncDataListener. They call
 * onResult with code 0 and JSON on success, or -1 and the error message on failure. A
 * RemoteException from the listener is only logged, so a failed callback leaves no other trace.
 */
package com.aldelin.pat.common;

import android.os.RemoteException;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.support.AppSchedulers;
import com.aldelin.hostlib.providers.dal.repository.PropertyDictRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.AsyncDataListener;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.uitls.GsonUtil;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public final class ApiDataStore {

    private ApiDataStore() {
    }

    /**
     * Returns null for any method other than the two handled cases, so callers must treat null as
     * unsupported. A null method throws NullPointerException, as Java's switch on a String does.
     */
    public static String getData(final String method) {
        String data = null;
        switch (method) {
            case ApiConstant.COMPREHENSIVE_USER:
                data = GsonUtil.beanToJson(UserRepository.getUserInfo());
                break;
            case ApiConstant.COMPREHENSIVE_ORG:
                data = GsonUtil.beanToJson(UserRepository.getUserOrg());
                break;
            default:
                break;
        }
        return data;
    }

    public static void getPropertyDict(String domianName, AsyncDataListener asyDataListener) {
        PropertyDictRepository
                .getInstance()
                .getDataDictionary(domianName)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(new CommonRxCompatObserver<DataDictionary>() {
                    // The Disposable is not kept, so the subscription cannot be cancelled here and
                    // runs until it emits or fails.
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                    }

                    @Override
                    public void onNextCompat(DataDictionary dataDictionary) {
                        try {
                            // Only dataDictionary.getData() is serialized, not the wrapper object,
                            // unlike getPropertyDicts.
                            asyDataListener.onResult(0, GsonUtil.beanToJson(dataDictionary.getData()));
                        } catch (RemoteException e) {
                            TQLogUtils.e(e);
                        }
                    }

                    @Override
                    public void onErrorCompat(RxCompatException exception) {
                        try {
                            asyDataListener.onResult(-1, exception.getMessage());
                        } catch (RemoteException e) {
                            TQLogUtils.e(e);
                        }
                    }
                });
    }


    /**
     * domianNames is comma separated and split without trimming. "a,b," becomes ["a","b"] because
     * String.split drops trailing empty strings, while "a, b" yields " b" with its space.
     */
    public static void getPropertyDicts(String domianNames, AsyncDataListener asyDataListener) {
        List<String> domainNameList = Arrays.asList(domianNames.split(","));
        // Returning here never calls the listener, so a caller waiting on it gets no result.
        if (domainNameList.isEmpty()) {
            return;
        }
        PropertyDictRepository
                .getInstance()
                .getDataDictionarys(domainNameList)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(new CommonRxCompatObserver<List<DataDictionary>>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                    }

                    @Override
                    public void onNextCompat(List<DataDictionary> dataDictionaries) {
                        try {
                            // The whole list of dictionaries is serialized as returned by the
                            // repository.
                            asyDataListener.onResult(0, GsonUtil.beanToJson(dataDictionaries));
                        } catch (RemoteException e) {
                            TQLogUtils.e(e);
                        }
                    }

                    @Override
                    public void onErrorCompat(RxCompatException exception) {
                        try {
                            asyDataListener.onResult(-1, exception.getMessage());
                        } catch (RemoteException e) {
                            TQLogUtils.e(e);
                        }
                    }
                });
    }
}
