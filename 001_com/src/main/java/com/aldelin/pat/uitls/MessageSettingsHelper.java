package com.aldelin.pat.uitls;

import android.content.Context;

/**
 * The user's local message switches: push, vibrate and ring, all on until turned off.
 */
public class MessageSettingsHelper {

    private static final String FILE = "message_settings";

    public static boolean getNeedPush(Context context) {
        return PreferencesUtils.getBoolean(context, FILE, "need_push", true);
    }

    public static void setNeedPush(Context context, boolean need) {
        PreferencesUtils.putBoolean(context, FILE, "need_push", need);
    }

    public static boolean getNeedVibrate(Context context) {
        return PreferencesUtils.getBoolean(context, FILE, "need_vibrate", true);
    }

    public static void setNeedVibrate(Context context, boolean need) {
        PreferencesUtils.putBoolean(context, FILE, "need_vibrate", need);
    }

    public static boolean getNeedRing(Context context) {
        return PreferencesUtils.getBoolean(context, FILE, "need_ring", true);
    }

    public static void setNeedRing(Context context, boolean need) {
        PreferencesUtils.putBoolean(context, FILE, "need_ring", need);
    }
}
