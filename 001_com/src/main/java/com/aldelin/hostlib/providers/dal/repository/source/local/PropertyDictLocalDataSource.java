/*
 * Local dictionary source held as a lazily created process-wide singleton that forwards every call
 * unchanged to the DataDictionaryCache instance it captured when it was built. getDataDictionarys
 * and clear exist only on this class, so callers must hold the concrete type to use them.
 * destroyInstance only drops the singleton reference; cached data stays until clear is called.
 */
package com.aldelin.hostlib.providers.dal.repository.source.local;

import com.aldelin.hostlib.providers.dal.file.DataDictionaryCache;
import com.aldelin.hostlib.providers.dal.repository.source.PropertyDictDataSource;
import com.aldelin.hostlib.providers.pojo.DataDictionary;

import io.reactivex.Observable;

import java.util.List;

public class PropertyDictLocalDataSource implements PropertyDictDataSource {

    private DataDictionaryCache dataDictionaryCache;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile PropertyDictLocalDataSource mPropertyDictLocalDataSource = null;

    private PropertyDictLocalDataSource() {
        // The cache is looked up once here, so this object keeps using that cache instance until
        // destroyInstance runs and getInstance builds a new one.
        this.dataDictionaryCache = DataDictionaryCache.getInstance();
    }

    public static PropertyDictLocalDataSource getInstance() {
        if (mPropertyDictLocalDataSource == null) {
            synchronized (PropertyDictLocalDataSource.class) {
                if (mPropertyDictLocalDataSource == null) {
                    mPropertyDictLocalDataSource = new PropertyDictLocalDataSource();
                }
            }
        }
        return mPropertyDictLocalDataSource;
    }

    /**
     * The cache is not cleared here; call clear first if its contents must go too.
     */
    public static void destroyInstance() {
        mPropertyDictLocalDataSource = null;
    }

    @Override
    public Observable<DataDictionary> getDataDictionary(String domainName) {
        return dataDictionaryCache.getDataDictionary(domainName);
    }

    public Observable<List<DataDictionary>> getDataDictionarys(List<String> domainNames) {
        return dataDictionaryCache.getDataDictionarys(domainNames);
    }

    @Override
    public void saveDataDictionary(DataDictionary dataDictionary) {
        dataDictionaryCache.saveDataDictionary(dataDictionary);
    }

    public void clear() {
        dataDictionaryCache.clear();
    }
}
