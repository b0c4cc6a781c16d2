/*
 * Stand-in for JPush's JPushInterface (JPush is not served by any registry, and its real SDK is a
 * sign-in/push service of its maker). Only the members the app calls. init gives the device a
 * registration id kept in SharedPreferences; stop/resume and third-party push are flags there.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device: a registration id is made once and kept. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString("registrationId", null) == null) {
            p.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id that init made, or null before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", null);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setThirdPushEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("thirdPush", enable).apply();
    }
}
