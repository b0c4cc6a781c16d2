/*
 * Resolves data dictionaries by display name, local store first and network second, and writes
 * anything fetched from the network back to the local store so the next lookup is served locally.
 * Both data sources are process-wide singletons taken once in the constructor. A dictionary whose
 * data size is zero or less is treated as not loaded and triggers a remote fetch.
 */
package com.aldelin.hostlib.providers.dal.repository;

import android.util.Log;

import androidx.annotation.NonNull;

import com.aldelin.hostlib.providers.dal.repository.source.PropertyDictDataSource;
import com.aldelin.hostlib.providers.dal.repository.source.local.PropertyDictLocalDataSource;
import com.aldelin.hostlib.providers.dal.repository.source.remote.PropertyDictRemoteDataSource;
import com.aldelin.hostlib.providers.pojo.DataDictionary;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PropertyDictRepository implements PropertyDictDataSource {
    private static volatile PropertyDictRepository mPropertyDictRepository = null;
    @NonNull
    private final PropertyDictLocalDataSource mLocalDataSource;
    @NonNull
    private final PropertyDictRemoteDataSource mRemoteDataSource;

    private PropertyDictRepository() {
        mLocalDataSource = PropertyDictLocalDataSource.getInstance();
        mRemoteDataSource = PropertyDictRemoteDataSource.getInstance();
    }

    public static PropertyDictRepository getInstance() {
        if (mPropertyDictRepository == null) {
            synchronized (PropertyDictRepository.class) {
                if (mPropertyDictRepository == null) {
                    mPropertyDictRepository = new PropertyDictRepository();
                }
            }
        }
        return mPropertyDictRepository;
    }

    @Override
    public Observable<DataDictionary> getDataDictionary(String displayName) {
        Observable<DataDictionary> obLocal = mLocalDataSource.getDataDictionary(displayName);
        // The map runs only when the remote source actually emits, saving each network result
        // locally before passing it downstream.
        Observable<DataDictionary> obRemote = mRemoteDataSource.getDataDictionary(displayName).map(dataDictionary -> {
            Log.e("DataDictionaryCache", "数据字典找到，from network:" + dataDictionary.getDisplayName());
            //保存到本地
            saveDataDictionary(dataDictionary);
            return dataDictionary;
        });

        // concat subscribes to the local source first and reaches the remote one only if local
        // yields nothing usable; firstOrError stops at the first non-empty dictionary, so a local
        // hit never touches the network, and if neither source has data the stream ends with an
        // error instead of completing empty.
        return Observable.concat(obLocal, obRemote)
                .filter(dataDictionary -> dataDictionary != null && dataDictionary.getDataSize() > 0).firstOrError().toObservable();
    }

    /**
     * For names A, B and C where only A has data locally, A goes straight into the result, B and C
     * are requested together in one remote call, and the returned dictionaries are appended after
     * A and saved locally.
     */
    public Observable<List<DataDictionary>> getDataDictionarys(List<String> displayNames) {
        List<DataDictionary> totals = new ArrayList<>();
        return mLocalDataSource.getDataDictionarys(displayNames)
                .flatMap(dataDictionaries -> {
                    List<String> unLoadNames = new ArrayList<>();
                    for (DataDictionary dataDictionary : dataDictionaries) {
                        if (dataDictionary.getDataSize() <= 0) {
                            unLoadNames.add(dataDictionary.getDisplayName());
                        } else {
                            totals.add(dataDictionary);
                        }
                    }
                    // Emitting an empty list rather than skipping keeps the following map running,
                    // so the locally found dictionaries are still returned.
                    if (unLoadNames.isEmpty()) {
                        return Observable.just(new ArrayList<DataDictionary>());
                    }
                    //将本地没有的字典项全部向后台请求
                    return mRemoteDataSource.getDataDictionarys(unLoadNames);
                })
                .map(networkDatas -> {
                    totals.addAll(networkDatas);
                    for (DataDictionary networkData : networkDatas) {
                        saveDataDictionary(networkData);
                    }
                    return totals;
                });
    }

    @Override
    public void saveDataDictionary(DataDictionary dataDictionary) {
        mLocalDataSource.saveDataDictionary(dataDictionary);
    }

    /**
     * 清除本地数据字典
     */
    public void clear() {
        mLocalDataSource.clear();
    }

    /**
     * Only drops the reference; the next getInstance builds a fresh repository that fetches the
     * data source singletons again.
     */
    public static void destroyInstance() {
        mPropertyDictRepository = null;
    }
}
