/*
 * Static wrappers around Android SharedPreferences that read, write, remove or list values in a
 * named preference file. Every call looks the file up again with mode 0 (Context.MODE_PRIVATE) and
 * touches one key or the whole file. The overloads without a fileName use the "config" file.
 * Writes go through Editor.apply, so the in-memory value changes at once and the disk write
 * happens in the background with no result reported. Every method is static synchronized on the
 * class, so calls from different threads run one at a time.
 */
package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * @Description preference存储操作, 不带fileName参数的方法使用默认的config文件
 */
public final class PreferencesUtils {
    private static transient /* synthetic */ boolean[] $jacocoData;

    /**
     * Default file for the short overloads, so a value stored with putInt(context, key, v) is read
     * back by getInt(context, key, def) or by getInt(context, "config", key, def).
     */
    private static final String CONFIG = "config";

    private PreferencesUtils() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * 获取int值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static synchronized int getInt(Context context, String fileName, String key, int defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[1] = true;
        int i = sp.getInt(key, defValue);
        $jacocoInit[2] = true;
        return i;
    }

    public static synchronized int getInt(Context context, String key, int defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(CONFIG, 0);
        $jacocoInit[3] = true;
        int i = sp.getInt(key, defValue);
        $jacocoInit[4] = true;
        return i;
    }

    /**
     * 存放int值
     *
     * @param context
     * @param key
     * @param value
     */
    public static synchronized void putInt(Context context, String fileName, String key, int value) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[5] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[6] = true;
        edit.putInt(key, value);
        $jacocoInit[7] = true;
        // apply updates the in-memory copy immediately and writes to disk asynchronously. A failed
        // disk write is not reported back here.
        edit.apply();
        $jacocoInit[8] = true;
    }

    public static synchronized void putInt(Context context, String key, int value) {
        boolean[] $jacocoInit = $jacocoInit();
        // Re-entering the class lock from inside a synchronized method is allowed, so delegating
        // to the four-argument overload cannot deadlock.
        putInt(context, CONFIG, key, value);
        $jacocoInit[9] = true;
    }

    /**
     * 获取String值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public synchronized static String getString(Context context, String fileName, String key,
                                                String defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[10] = true;
        // Returns defValue, which may be null, when the key is missing.
        String string = sp.getString(key, defValue);
        $jacocoInit[11] = true;
        return string;
    }

    public synchronized static String getString(Context context, String key, String defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(CONFIG, 0);
        $jacocoInit[12] = true;
        String string = sp.getString(key, defValue);
        $jacocoInit[13] = true;
        return string;
    }

    /**
     * 存放String值
     *
     * @param context
     * @param key
     * @param value
     */
    public static synchronized void putString(Context context, String fileName, String key, String value) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[14] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[15] = true;
        // Per the SharedPreferences.Editor contract, storing a null string is the same as removing
        // the key.
        edit.putString(key, value);
        $jacocoInit[16] = true;
        edit.apply();
        $jacocoInit[17] = true;
    }

    public static synchronized void putString(Context context, String key, String value) {
        boolean[] $jacocoInit = $jacocoInit();
        // Repeats the four-argument overload inline with CONFIG instead of delegating, and gives
        // the same result.
        SharedPreferences sp = context.getSharedPreferences(CONFIG, 0);
        $jacocoInit[18] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[19] = true;
        edit.putString(key, value);
        $jacocoInit[20] = true;
        edit.apply();
        $jacocoInit[21] = true;
    }

    /**
     * 获取boolean值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static synchronized boolean getBoolean(Context context, String fileName, String key,
                                                  boolean defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[22] = true;
        boolean z = sp.getBoolean(key, defValue);
        $jacocoInit[23] = true;
        return z;
    }

    public static synchronized boolean getBoolean(Context context, String key, boolean defValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(CONFIG, 0);
        $jacocoInit[24] = true;
        boolean z = sp.getBoolean(key, defValue);
        $jacocoInit[25] = true;
        return z;
    }

    /**
     * 存放boolean值
     *
     * @param context
     * @param key
     * @param value
     */
    public static synchronized void putBoolean(Context context, String fileName, String key,
                                               boolean value) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[26] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[27] = true;
        edit.putBoolean(key, value);
        $jacocoInit[28] = true;
        edit.apply();
        $jacocoInit[29] = true;
    }

    public static synchronized void putBoolean(Context context, String key, boolean value) {
        boolean[] $jacocoInit = $jacocoInit();
        putBoolean(context, CONFIG, key, value);
        $jacocoInit[30] = true;
    }

    /**
     * 删除某个值
     *
     * @param context
     * @param key
     */
    public static synchronized void remove(Context context, String fileName, String key) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[31] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[32] = true;
        edit.remove(key);
        $jacocoInit[33] = true;
        edit.apply();
        $jacocoInit[34] = true;
    }

    /**
     * @Description 清空数据
     */
    public static synchronized void clearAll(Context context, String fileName) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        $jacocoInit[35] = true;
        SharedPreferences.Editor edit = sp.edit();
        $jacocoInit[36] = true;
        edit.clear();
        $jacocoInit[37] = true;
        edit.apply();
        $jacocoInit[38] = true;
    }

    /**
     * Returns every key and value in the file, or an empty map when the file has none. Per the
     * SharedPreferences contract, the returned map must not be modified.
     */
    public static synchronized Map<String, ?> getAll(Context context, String fileName) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, 0);
        $jacocoInit[39] = true;
        Map<String, ?> all = sharedPreferences.getAll();
        $jacocoInit[40] = true;
        return all;
    }

    /**
     * Lazily fetches and caches the 41-entry coverage probe array for this class from JaCoCo's
     * Offline runtime.
     */
    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-2223772794701547805L, "com/aldelin/pat/uitls/PreferencesUtils", 41);
            $jacocoData = probes;
        }
        return probes;
    }
}
