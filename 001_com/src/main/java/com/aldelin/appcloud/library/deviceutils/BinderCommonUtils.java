/*
 * Wraps PackageManager lookups in static synchronized methods, which share the class lock, so only
 * one of these calls runs at a time across all threads. The list queries catch any Throwable,
 * Errors included, and return a new empty ArrayList instead, so a failing lookup looks the same as
 * one with no matches. getPackageInfo catches nothing, so NameNotFoundException or any other
 * failure reaches the caller.
 */
package com.aldelin.appcloud.library.deviceutils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageManager.getxxx / queryxxx 方法可能抛出异常，这里捕获后返回空列表
 */
public class BinderCommonUtils {
    /**
     * The raw ArrayList returned on failure is why unchecked and rawtypes warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final synchronized List<ApplicationInfo> getInstalledApplications(PackageManager paramPackageManager, int paramInt) {
        try {
            return paramPackageManager.getInstalledApplications(paramInt);
        } catch (Throwable localThrowable) {
            // A fresh list each time, so a caller may modify the result without affecting other
            // callers.
            return new ArrayList();
        }

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final synchronized List<PackageInfo> getInstalledPackages(PackageManager paramPackageManager, int paramInt) {
        try {
            return paramPackageManager.getInstalledPackages(paramInt);
        } catch (Throwable localThrowable) {
            return new ArrayList();
        }
    }

    public static final synchronized PackageInfo getPackageInfo(PackageManager paramPackageManager, String paramString, int paramInt) throws PackageManager.NameNotFoundException {

        return paramPackageManager.getPackageInfo(paramString, paramInt);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final synchronized List<ResolveInfo> queryBroadcastReceivers(PackageManager paramPackageManager, Intent paramIntent, int paramInt) {
        try {
            return paramPackageManager.queryBroadcastReceivers(paramIntent, paramInt);
        } catch (Throwable localThrowable) {
            return new ArrayList();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final synchronized List<ResolveInfo> queryIntentServices(PackageManager paramPackageManager, Intent paramIntent, int paramInt) {
        try {
            return paramPackageManager.queryIntentServices(paramIntent, paramInt);
        } catch (Throwable localThrowable) {
            return new ArrayList();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final synchronized List<ResolveInfo> queryIntentActivities(PackageManager paramPackageManager, Intent paramIntent, int paramInt) {
        try {
            return paramPackageManager.queryIntentActivities(paramIntent, paramInt);
        } catch (Throwable localThrowable) {
            return new ArrayList();
        }
    }
}
