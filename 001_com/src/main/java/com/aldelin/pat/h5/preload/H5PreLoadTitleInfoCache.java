/*
 * Keeps a process-wide map from a page URL to the title bar settings to show for it, shared
 * through getInstance. Writers and readers must use the same raw URL string, because a lookup hits
 * only on an exact match. clear empties every entry at once, and the concurrent map lets threads
 * read and write without extra locking.
 */
package com.aldelin.pat.h5.preload;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PreLoadTitleInfoCache {
    private final static String TAG = "H5PreLoadTitleInfoCache";

    private final Map<String, TitleBarInfo> url2TitleBarMap;

    public static H5PreLoadTitleInfoCache getInstance() {
        return H5PreLoadTitleInfoCache.InstanceHolder.INSTANCE;
    }
    public H5PreLoadTitleInfoCache(){
        url2TitleBarMap = new ConcurrentHashMap<>();
    }

    public void clear(){
        clearTitleBarInfoCache();
    }

    /**
     * 从缓存中获取TitleBarInfo
     *
     * @param url 原始url
     */
    public TitleBarInfo getTitleBarInfo(String url) {
        if (TextUtils.isEmpty(url) || (null == url2TitleBarMap)) {
            Log.e(TAG, "getTitleBarInfo null, url=" + url + ", url2TitleBarMap=" + url2TitleBarMap);
            return null;
        }
        return url2TitleBarMap.get(url);
    }

    /**
     * 添加或者更新 titleBar 到缓存中
     *
     * @param url          原始url
     */
    public void addOrUpdateTitleBar(String url, TitleBarInfo titleBarInfo) {
        // A null info is dropped rather than stored, which also keeps any entry already held for
        // that URL; a null url reaches put and is rejected by the concurrent map with a
        // NullPointerException.
        if (titleBarInfo == null) {
            return;
        }
        url2TitleBarMap.put(url, titleBarInfo);
    }

    /**
     * 清除导航栏缓存
     */
    private void clearTitleBarInfoCache() {
        url2TitleBarMap.clear();
    }

    static class InstanceHolder {
        final static H5PreLoadTitleInfoCache INSTANCE = new H5PreLoadTitleInfoCache();
    }

}
