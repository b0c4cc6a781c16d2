package com.aldelin.appcloud.library.deviceutils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for reports and requests: ids, network, screen, process, location.
 * init(context) keeps the application context for the calls that take none.
 */
public class DeviceCommonUtil {
    private static final String PREFS = "device_common_util";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USER_IDENTIFIER = "user_identifier";
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The id of this device as getDeviceId(context) gives it, for the context init kept. */
    public static String getDeviceId() {
        return sContext == null ? "" : getDeviceId(sContext);
    }

    /** ANDROID_ID, or a random id kept in the app's preferences where the system has none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (sContext == null) {
            init(context);
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!CheckNullUtil.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = prefs(context);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** One id for the life of this process. */
    public static String getSessionid(Context context) {
        return SESSION_ID;
    }

    public static String getUserIdentifier(Context context) {
        return prefs(context).getString(KEY_USER_IDENTIFIER, "");
    }

    public static void setUserIdentifier(Context context, String identifier) {
        prefs(context).edit().putString(KEY_USER_IDENTIFIER, identifier).apply();
    }

    /** The class name of this app's top activity, or "" when there is none. */
    public static String getActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).getTaskInfo().topActivity != null) {
                return tasks.get(0).getTaskInfo().topActivity.getClassName();
            }
        }
        return "";
    }

    /** True when this runs in the app's main process (named after its package). */
    public static boolean isCurrProcss(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = networkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkTypeWifi(Context context) {
        NetworkInfo info = networkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getDetailNetworkType(Context context) {
        NetworkInfo info = networkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    /** The SIM's line 1 number (the phone state permission the app asks for at start), or "". */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhoneNum() {
        TelephonyManager tm = sContext == null ? null : (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getLine1Number() == null ? "" : tm.getLine1Number();
    }

    /**
     * The Wi-Fi address when connected by Wi-Fi, else the first IPv4 address of a network interface;
     * useIPv6 takes any address instead.
     */
    @SuppressLint("WifiManagerLeak")
    public static String getWIFILocalIpAddress(Context context, boolean useIPv6) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!useIPv6 && wm != null && isNetworkTypeWifi(context) && wm.getConnectionInfo() != null
                && wm.getConnectionInfo().getIpAddress() != 0) {
            int ip = wm.getConnectionInfo().getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (useIPv6 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DeviceLog.e("DeviceCommonUtil", e);
        }
        return "";
    }

    /** The MAC address of the first interface that has one, as "aa:bb:..", or "". */
    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            DeviceLog.e("DeviceCommonUtil", e);
        }
        return "";
    }

    public static String getLatitude() {
        Location location = currentLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public static String getLongitude() {
        Location location = currentLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private static Location currentLocation() {
        return sContext == null ? null : LocationCommonUtil.getInstance(sContext).getCurrentLocation();
    }

    private static NetworkInfo networkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
