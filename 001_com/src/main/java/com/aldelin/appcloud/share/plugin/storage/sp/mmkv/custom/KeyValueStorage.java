/*
 * Wraps one MMKV instance per object, opened either by id or by id backed by anonymous shared
 * memory with an encryption key. A flag chooses between multi-process and single-process mode. The
 * put methods write through at once and return this, so writes can be chained. The get methods
 * return the stored value, or the caller's default when the key is absent. Each call to a static
 * factory builds a new wrapper.
 */
package com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * key value 存储工具
 */
public class KeyValueStorage {

    /**
     * The single backing store that every put, get, remove and clear call delegates to.
     */
    private MMKV mmkv;

    private KeyValueStorage() {
    }

    private KeyValueStorage(String mmkvID, boolean multiProcess) {
        // The flag selects MMKV's multi-process mode, which is needed when several processes open
        // the same id; otherwise single-process mode is used.
        mmkv = MMKV.mmkvWithID(mmkvID, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
    }

    private KeyValueStorage(Context context, String mmkvID, int size, boolean multiProcess, String crypKey) {
        mmkv = MMKV.mmkvWithAshmemID(context, mmkvID, size, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE, crypKey);
    }

    /**
     * Every call builds a new wrapper; for example, two calls with the same id give two objects
     * over the same stored data.
     */
    public static KeyValueStorage getStorage(String mmkvID, boolean multiProcess) {
        return new KeyValueStorage(mmkvID, multiProcess);
    }

    /**
     * size is the shared-memory size in bytes and crypKey encrypts the contents; KeyValueManager
     * passes 1 MiB by default.
     */
    public static KeyValueStorage getStorageWithAshmem(Context context, String mmkvID, int size, boolean multiProcess, String crypKey) {
        return new KeyValueStorage(context, mmkvID, size, multiProcess, crypKey);
    }

    public KeyValueStorage putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putInt(String key, int value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putLong(String key, long value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putFloat(String key, float value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putDouble(String key, double value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putString(String key, String value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putStringSet(String key, Set<String> value) {
        mmkv.encode(key, value);
        return this;
    }

    public KeyValueStorage putBytes(String key, byte[] value) {
        mmkv.encode(key, value);
        return this;
    }

    /**
     * Returns a boxed Boolean although MMKV yields a primitive, so the result is autoboxed and is
     * never null.
     */
    public Boolean getBoolean(String key, boolean defult) {
        return mmkv.decodeBool(key, defult);
    }

    public int getInt(String key, int defult) {
        return mmkv.decodeInt(key,defult);
    }

    public long getLong(String key, long defult) {
        return mmkv.decodeLong(key,defult);
    }

    public float getFloat(String key, float defult) {
        return mmkv.decodeFloat(key,defult);
    }

    public double getDouble(String key, double defult) {
        return mmkv.decodeDouble(key,defult);
    }

    public String getString(String key, String defult) {
        return mmkv.decodeString(key,defult);
    }

    public Set<String> getStringSet(String key, Set<String> defult) {
        return mmkv.decodeStringSet(key,defult);
    }

    /**
     * Unlike the other getters it takes no default; MMKV returns null when the key is absent.
     */
    public byte[] getByets(String key) {
        return mmkv.decodeBytes(key);
    }

    /**
     * use {@link #allKeys()} instead
     * getAll 不能被实现，会因为类型不一致而导致异常
     */
    @Deprecated
    public Map<String, ?> getAll() {
        // Throws on every call, so callers must list keys with allKeys() and decode each one with
        // the getter for its known type.
        throw new UnsupportedOperationException("use allKeys() instead, getAll() not implement because type-erasure inside this Class");
    }

    public void clearAll() {
        mmkv.clearAll();
    }

    /**
     * 获取所有 key
     */
    public String[] allKeys() {
        String[] array = mmkv.allKeys();
        return array;
    }

    /**
     * Has the same effect as clearAll but returns this, so it can start a chain, e.g.
     * clear().putInt("k", 1).
     */
    public KeyValueStorage clear() {
        mmkv.clearAll();
        return this;
    }

    public void removeValueForKey(String key) {
        mmkv.removeValueForKey(key);
    }
}
