package com.aldelin.tqim.sdk.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelin.tqim.sdk.TQimSDK;

/**
 * The user's IM settings.
 */
public final class UserPreferences {
    private static final String KEY_EAR_PHONE_MODE = "KEY_EAR_PHONE_MODE";

    private UserPreferences() {
    }

    public static boolean isEarPhoneModeEnable() {
        return prefs().getBoolean(KEY_EAR_PHONE_MODE, true);
    }

    private static SharedPreferences prefs() {
        return TQimSDK.getInstance().getContext().getSharedPreferences("TQim." + TQimSDK.getInstance().getUserId(),
                Context.MODE_PRIVATE);
    }
}
