package com.aldelin.lib.modulelist.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tips：SharePreference类
 */
public class Sp {

    private static final String PREFERENCE_FILE_NAME = "module_list_last_use";//preference file name
    private static final String LAST_USE_KEY = "last_use";//last use record visit
    private static final String COMMONLY_USED_KEY = "commonly_used";//commonly used module visit
    /**
     * Upper bound on the last-used records kept by click.
     */
    private static final int DEFAULT_SIZE = 5;//default visit size
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private Sp() {
    }

    /**
     * init the preference and editor
     *
     * @param context init context
     */
    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        // Must run before any other method, because they all use these static fields. The single
        // editor is shared by every write.
        preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * save the data
     *
     * @param key   save key
     * @param value save value in JSON string form
     */
    private static void put(String key, String value) {
        editor.putString(key, value);
        // apply writes to disk asynchronously, but reads through preferences see the new value at
        // once.
        editor.apply();
    }

    /**
     * get cache string in provided key
     *
     * @param key the cache key
     * @return cache string value
     */
    private static String getString(String key) {
        // The empty default means nothing is stored, the same state clearLastUse leaves behind.
        return preferences.getString(key, "");
    }

    /**
     * click Module record into cache, used in last use
     *
     * @param item clicked item.
     */
    public static List<ModuleItem> click(ModuleItem item) {
        // Keeps the records most-recent-first. The clicked item moves to the front and at most one
        // entry is dropped from the end. Example: 5 stored records plus a new title make 6, and
        // the oldest is removed, leaving 5.
        String lastUseStr = getString(LAST_USE_KEY);
        List<ModuleItem> infos = new ArrayList<>();
        if (TextUtils.isEmpty(lastUseStr)) {
            infos.add(item);
        } else {
            infos = new Gson().fromJson(lastUseStr, new TypeToken<List<ModuleItem>>() {
            }.getType());
            // Removes at most one earlier record with the same title. A null title matches
            // nothing, so such an item can be stored more than once.
            infos.remove(item);//利用equals方法去重
            infos.add(0, item);
            if (infos.size() > DEFAULT_SIZE) {
                infos.remove(infos.size() - 1);
            }
        }
        lastUseStr = new Gson().toJson(infos);
        put(LAST_USE_KEY, lastUseStr);
        return infos;
    }

    /**
     * replace all last use data with the given items
     *
     * @param infos the latest last use items
     */
    public static void refreshData(List<ModuleItem> infos) {
        // Null or empty input is ignored, so this cannot clear the records; clearLastUse does
        // that.
        if (infos == null || infos.isEmpty()) return;
        String lastUseStr = new Gson().toJson(infos);
        put(LAST_USE_KEY, lastUseStr);
    }

    /**
     * replace all the commonly used infos with the given items
     *
     * @param infos commonly used infos data
     */
    public static void refreshCommonlyUsedData(List<ModuleItem> infos) {
        if (infos.isEmpty()) {
            return;
        }
        String commonlyUsedStr = new Gson().toJson(infos);
        put(COMMONLY_USED_KEY, commonlyUsedStr);
    }

    /**
     * get the visit module item data
     *
     * @return the module items
     */
    public static List<ModuleItem> getLastUse() {
        String json = getString(LAST_USE_KEY);
        if (TextUtils.isEmpty(json)) {
            // This empty list is immutable, unlike the list parsed from JSON, so callers must not
            // add to the result.
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<ModuleItem>>() {
        }.getType());
    }

    /**
     * get the commonly used module items
     *
     * @return module item infos in list
     */
    public static List<ModuleItem> getCommonlyUsed() {
        String key = getString(COMMONLY_USED_KEY);
        if (!TextUtils.isEmpty(key)) {
            return new Gson().fromJson(key, new TypeToken<List<ModuleItem>>() {
            }.getType());
        }
        return Collections.emptyList();
    }

    /**
     * clear last used module item records
     */
    public static void clearLastUse() {
        // Stores an empty string, which getLastUse and click treat as no records.
        put(LAST_USE_KEY, "");
    }
}
