/*
 * Reads details about the host app: the app key saved as "app_key" in device shared preferences,
 * the version name and code from the package manager, and the base package name taken from the
 * process name. The version name and code are kept in static fields after a successful lookup, so
 * later calls skip the package manager. A failed lookup is logged and the cached default is
 * returned.
 */
package com.aldelin.appcloud.razor.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.library.deviceutils.DeviceSharedPrefUtil;

public class AppInfo {

    /**
     * Returns "" when no app key has been stored.
     */
    public static String getAppKey(Context context){
        DeviceSharedPrefUtil deviceSharedPrefUtil = new DeviceSharedPrefUtil(context);
        return  deviceSharedPrefUtil.getValue("app_key", "");
    }
    private static String versionName = "";
    public static String getAppVersion(Context context){
        // An empty string means "not loaded yet", so a genuinely empty version name is looked up
        // again on every call.
        if(versionName.equals("")){
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if(pi!=null){
                    versionName = pi.versionName;
                }
            } catch (Exception e) {
                DeviceLog.e("AppInfoTag",AppInfo.class,e.toString());
            }
        }
        return versionName;
    }
    private static int versionCode = 0;
    public static int getAppVersionCode(Context context){
        // Zero also means "not loaded yet", so a build whose versionCode is 0 queries the package
        // manager on each call.
        if(versionCode==0){
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if(pi!=null){
                    versionCode = pi.versionCode;
                }
            } catch (Exception e) {
                DeviceLog.e("AppInfoTag",AppInfo.class,e.toString());
            }
        }
        return versionCode;
    }
    public static final String getPackageName(Context paramContext)
    {
        String pn = paramContext.getPackageName();
        if(paramContext.getApplicationInfo()!=null){
            String processName = paramContext.getApplicationInfo().processName;
            if (processName != null && processName.trim().length() > 0) {
                // A secondary process such as "com.example.app:remote" yields "com.example.app". A
                // null or blank process name keeps the context's own package name.
                if (processName.contains(":")){
                    pn = processName.split(":")[0];
                }else {
                    pn = processName;
                }
            }
        }
        return pn;
    }
}
