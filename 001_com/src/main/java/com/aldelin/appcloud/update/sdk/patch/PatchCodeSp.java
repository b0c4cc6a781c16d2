package com.aldelin.appcloud.update.sdk.patch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version code of the patch applied last, kept across starts.
 */
public class PatchCodeSp {
    private static final PatchCodeSp INSTANCE = new PatchCodeSp();
    private static final String KEY = "current_patch_code";

    public static PatchCodeSp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return PatchUpgradeConfig.getContext().getSharedPreferences("tq_patch_code", Context.MODE_PRIVATE);
    }

    public int getCurrentPatchCode() {
        return prefs().getInt(KEY, 0);
    }

    public void setCurrentPatchCode(int code) {
        prefs().edit().putInt(KEY, code).apply();
    }
}
