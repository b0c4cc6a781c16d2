/*
 * Remote dictionary source, a lazily created singleton that asks the PropertyDictApi obtained from
 * ApiCaller for dictionary entries. A single-name request is mapped into one DataDictionary whose
 * key is the name the caller passed, and a multi-name request sends the names as one comma-joined
 * string and returns the API's list as is.
 */
package com.aldelin.hostlib.providers.dal.repository.source.remote;

import com.aldelin.android.lib.kernel.network.retrofit.ApiCaller;
import com.aldelin.hostlib.providers.dal.http.PropertyDictApi;
import com.aldelin.hostlib.providers.dal.repository.source.PropertyDictDataSource;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.hostlib.providers.pojo.PropertyDict;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

public class PropertyDictRemoteDataSource implements PropertyDictDataSource {

    /**
     * Volatile so double-checked locking publishes a fully built instance to every thread.
     */
    private static volatile PropertyDictRemoteDataSource sPropertyDictRemoteDataSource = null;
    private PropertyDictApi api;

    private PropertyDictRemoteDataSource() {
        api = ApiCaller.getApi(PropertyDictApi.class);
    }

    public static PropertyDictRemoteDataSource getInstance() {
        if (sPropertyDictRemoteDataSource == null) {
            synchronized (PropertyDictRemoteDataSource.class) {
                if (sPropertyDictRemoteDataSource == null) {
                    sPropertyDictRemoteDataSource = new PropertyDictRemoteDataSource();
                }
            }
        }
        return sPropertyDictRemoteDataSource;
    }

    /**
     * After this, the next getInstance call builds a new instance and asks ApiCaller for the API
     * again.
     */
    public static void destroyInstance() {
        sPropertyDictRemoteDataSource = null;
    }

    @Override
    public Observable<DataDictionary> getDataDictionary(final String displayName) {
        // The request runs only when the returned Observable is subscribed; the map step then runs
        // once per emitted list.
        return api.getPropertyDictListByDisplayName(displayName)
                .map(new Function<List<PropertyDict>, DataDictionary>() {
                    @Override
                    public DataDictionary apply(@NonNull List<PropertyDict> propertyDicts)
                            throws Exception {
                        DataDictionary dataDictionary = new DataDictionary();
                        // The key comes from the captured argument, not from the response, so the
                        // result always carries the name that was asked for.
                        dataDictionary.setDisplayName(displayName);
                        dataDictionary.setData(propertyDicts);
                        return dataDictionary;
                    }
                });
    }

    /**
     * For example, ["a", "b", "c"] becomes "a,b,c" with no trailing comma. A null or empty list
     * gives an empty string, and the API is still called with it.
     */
    public Observable<List<DataDictionary>> getDataDictionarys(List<String> displayNames) {
        StringBuilder stringBuilder = new StringBuilder();
        if (displayNames != null) {
            int size = displayNames.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(displayNames.get(i));
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        return api.getPropertyDictListByDisplayNames(stringBuilder.toString());
    }

    @Override
    public void saveDataDictionary(DataDictionary dataDictionary) {

    }
}
