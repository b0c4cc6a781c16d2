package com.aldelin.appcloud.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The track settings the remote config sets (preferences "track_conf").
 */
public class SharedPreferencesConfig {
    private static SharedPreferencesConfig sInstance;
    private final SharedPreferences sp;

    private SharedPreferencesConfig(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("track_conf", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesConfig(context);
        }
        return sInstance;
    }

    public int getGatherInterval(int defValue) {
        return sp.getInt("gatherInterval", defValue);
    }

    public void setGatherInterval(int interval) {
        sp.edit().putInt("gatherInterval", interval).apply();
    }

    public long getUpdateTrackerInterval(long defValue) {
        return sp.getLong("updateTrackerInterval", defValue);
    }

    public void setUpdateTrackerInterval(long interval) {
        sp.edit().putLong("updateTrackerInterval", interval).apply();
    }

    public long getUpdatePointInterval(long defValue) {
        return sp.getLong("updatePointInterval", defValue);
    }

    public void setUpdatePointInterval(long interval) {
        sp.edit().putLong("updatePointInterval", interval).apply();
    }

    public boolean getFenceSwitch(boolean defValue) {
        return sp.getBoolean("fenceSwitch", defValue);
    }

    public void setFenceSwitch(boolean on) {
        sp.edit().putBoolean("fenceSwitch", on).apply();
    }

    public boolean getStepSwitch(boolean defValue) {
        return sp.getBoolean("stepSwitch", defValue);
    }

    public void setStepSwitch(boolean on) {
        sp.edit().putBoolean("stepSwitch", on).apply();
    }

    /** Device names, each followed by a comma. */
    public String getForbidOffScreenWhitelist() {
        return sp.getString("forbidOffScreenWhitelist", "");
    }

    public void setForbidOffScreenWhitelist(String whitelist) {
        sp.edit().putString("forbidOffScreenWhitelist", whitelist).apply();
    }

    public boolean getNotificationSwitch(boolean defValue) {
        return sp.getBoolean("notificationSwitch", defValue);
    }

    public void setNotificationSwitch(boolean on) {
        sp.edit().putBoolean("notificationSwitch", on).apply();
    }

    public String getNotificationType() {
        return sp.getString("notificationType", "");
    }

    public void setNotificationType(String type) {
        sp.edit().putString("notificationType", type).apply();
    }
}
