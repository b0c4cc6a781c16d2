/*
 * Lazily created singleton that hands out KeyValueStorage wrappers over MMKV instances. Its
 * overloads fill in a fixed default id and single-process mode, then delegate to KeyValueStorage's
 * static factories. initialize must run before any storage is obtained, because it sets up the
 * MMKV library with the given context.
 */
package com.aldelin.appcloud.share.plugin.storage.sp.mmkv;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

/**
 * KeyValue 工具类
 */

public class KeyValueManager {
    /**
     * Declared volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile KeyValueManager instance = null;

    public static KeyValueManager getInstance() {
        if (instance == null) {
            synchronized (KeyValueManager.class) {
                if (instance == null) {
                    instance = new KeyValueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Default shared-memory size of 1 MiB (1 * 1024 * 1024 = 1,048,576 bytes), used by the
     * two-argument getAshmemStorage.
     */
    private static volatile int ASHMEMMMKV_SIZE = 1 * 1024 * 1024;

    private KeyValueManager() {
    }

    /**
     * Fixed id "aldelin", single-process mode.
     */
    public KeyValueStorage getStorage() {
        String id = "aldelin";
        return getStorage(id);
    }

    public KeyValueStorage getStorage(String mmkvID) {
        boolean multiProcess = false;
        return getStorage(mmkvID, multiProcess);
    }

    public KeyValueStorage getStorage(String mmkvID, boolean multiProcess) {
        return KeyValueStorage.getStorage(mmkvID, multiProcess);
    }

    public KeyValueStorage getAshmemStorage(Context context, String mmkvID, int size, boolean multiProcess, String crypKey) {
        return KeyValueStorage.getStorageWithAshmem(context, mmkvID, size, multiProcess, crypKey);
    }

    public KeyValueStorage getAshmemStorage(Context context, boolean multiProcess) {
        String mmkvID = "aldelin_ashmem";
        String cryptKey = "ashmem_key";
        return KeyValueStorage.getStorageWithAshmem(context, mmkvID, ASHMEMMMKV_SIZE, multiProcess, cryptKey);
    }

    /**
     * Returns the root directory that MMKV will use for its files.
     */
    public String initialize(Context context){
        return MMKV.initialize(context);
    }
}
