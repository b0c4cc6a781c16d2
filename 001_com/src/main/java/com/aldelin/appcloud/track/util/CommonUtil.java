package com.aldelin.appcloud.track.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.util.Random;
import java.util.UUID;

public class CommonUtil {
    private static final Random RANDOM = new Random();

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A random value in [min, max). */
    public static double nextDouble(double min, double max) {
        return min + (max - min) * RANDOM.nextDouble();
    }

    /** Speed in m/s from metres and milliseconds; 0 when no time passed. */
    public static double getSpeed(double distance, long millis) {
        return millis <= 0 ? 0 : distance * 1000 / millis;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean verifyNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
