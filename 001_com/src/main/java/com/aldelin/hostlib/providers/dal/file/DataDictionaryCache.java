/*
 * Caches data dictionaries as JSON strings in the TQCache named after TAG, keyed by "pd_" plus the
 * dictionary name. readCache accepts either a whole serialized DataDictionary or a bare
 * PropertyDict list, and on a miss gives an empty dictionary instead of null; the Observable and
 * list helpers all go through it. The single instance is created lazily and can be dropped with
 * destroyInstance.
 */
package com.aldelin.hostlib.providers.dal.file;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.hostlib.providers.pojo.PropertyDict;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DataDictionary缓存
 */
public class DataDictionaryCache implements ICache<DataDictionary> {
    public static final String TAG = "DataDictionaryCache";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DataDictionaryCache sDataDictionaryCache = null;
    private TQCache cache;
    private String mLeftBraces = "{";
    private String mRightBraces = "}";
    private Gson gson;

    private DataDictionaryCache() {
        // Date fields are written and parsed as yyyy-MM-dd HH:mm:ss, so stored entries must keep
        // that pattern.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static DataDictionaryCache getInstance() {
        if (sDataDictionaryCache == null) {
            synchronized (DataDictionaryCache.class) {
                if (sDataDictionaryCache == null) {
                    sDataDictionaryCache = new DataDictionaryCache();
                }
            }
        }
        return sDataDictionaryCache;
    }

    public static void destroyInstance() {
        // The next getInstance call builds a fresh instance with its own Gson and cache handle.
        sDataDictionaryCache = null;
    }

    @Override
    public void saveCache(DataDictionary dataDictionary) {
        // The key uses the display name, so readCache finds the entry only when called with that
        // same name.
        String key = "pd_" + dataDictionary.getDisplayName();
        String gsonStr = gson.toJson(dataDictionary);
        getTqCache().put(key, gsonStr);
    }

    @Override
    public DataDictionary readCache(String dictionaryName) {
        String dataStr = getTqCache().getAsString("pd_" + dictionaryName);
        if (!TextUtils.isEmpty(dataStr)) {
            Log.e(TAG, "数据字典 找到，from local:" + dictionaryName);
            // Text wrapped in braces is taken as a whole DataDictionary object; anything else is
            // parsed as a JSON array of PropertyDict and wrapped in a new dictionary named
            // dictionaryName.
            if (dataStr.startsWith(mLeftBraces) && dataStr.endsWith(mRightBraces)) {
                DataDictionary dataDictionary = null;
                dataDictionary = gson.fromJson(dataStr, DataDictionary.class);
                return dataDictionary;
            }
            List<PropertyDict> propertys = gson.fromJson(dataStr, new TypeToken<List<PropertyDict>>() {
            }.getType());
            DataDictionary dataDictionary = new DataDictionary();
            dataDictionary.setDisplayName(dictionaryName);
            dataDictionary.setData(propertys);
            return dataDictionary;
        } else {
            Log.e(TAG, "数据字典 未找到，from local:" + dictionaryName);
            // A miss yields an empty dictionary rather than null, so callers can iterate getData
            // without a check.
            DataDictionary dataDictionary = new DataDictionary();
            dataDictionary.setDisplayName(dictionaryName);
            dataDictionary.setData(new ArrayList<>());
            return dataDictionary;
        }
    }

    private TQCache getTqCache() {
        if (cache == null) {
            // The TQCache handle is fetched on first use and reused afterwards.
            cache = TQCache.get(TAG);
        }
        return cache;
    }

    public Gson getGson() {
        return gson;
    }

    public void saveDataDictionary(DataDictionary dataDictionary) {
        saveCache(dataDictionary);
    }

    public Observable<DataDictionary> getDataDictionary(String dictionaryName) {
        // The cache is read when this method is called, not when the Observable is subscribed.
        DataDictionary dataDictionary = readCache(dictionaryName);
        return Observable.just(dataDictionary);
    }

    public Observable<List<DataDictionary>> getDataDictionarys(List<String> dictionaryNames) {
        List<DataDictionary> dataDictionaryList = new ArrayList<>();
        // One result per name, in order; a name with no entry still adds an empty dictionary.
        for (String dictionaryName : dictionaryNames) {
            dataDictionaryList.add(readCache(dictionaryName));
        }
        return Observable.just(dataDictionaryList);
    }

    public List<PropertyDict> getDicChildArray(String dictionaryName) {
        DataDictionary dataDictionary = readCache(dictionaryName);
        if (null == dataDictionary) {
            return Collections.emptyList();
        }
        return dataDictionary.getData();
    }

    @Override
    public void clear() {
        getTqCache().clear();
    }
}
