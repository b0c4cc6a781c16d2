/*
 * Keeps process-wide app state in statics and offers small helpers around it. initHost stores the
 * application context and caches the debuggable flag once, and getHostContext, getString(int) and
 * isAppDebug need initHost to have run first. The current activity is written and cleared under
 * one lock, while readers see it through the volatile field without locking. The other methods are
 * stateless helpers for views, fragments, arrays, lists and strings.
 */
package com.aldelin.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Activity操作工具类
 */
public class ActivityUtils {
    /**
     * Holds the application context rather than the one passed in, so a stored Activity is not
     * kept alive for the life of the process.
     */
    private static Context hostContext;
    public static volatile Activity currentActivity = null;
    private static Object LockObj = new Object();
    /**
     * Null until initHost runs, then holds the flag computed once, so isAppDebug returns it
     * without asking the PackageManager again.
     */
    private static Boolean isDebug = null;

    private ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isDebug() {
        return isDebug == null ? false : isDebug;
    }

    /**
     * 初始化Application
     *
     * @param context
     */
    public static void initHost(Context context) {
        hostContext = context.getApplicationContext();
        // Only the first initHost computes the flag, and later calls keep the cached value.
        if (isDebug == null) {
            isDebug = isAppDebug();
        }
    }

    public static Context getHostContext() {
        if (hostContext == null) throw new NullPointerException("u should init first initHost");
        return hostContext;
    }

    @Deprecated
    public static void setCurrentActivity(Activity curActivity) {
        synchronized (LockObj) {
            currentActivity = curActivity;
        }

    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void clearCurrActivity(Activity curActivity) {
        synchronized (LockObj) {
            if (curActivity == null || currentActivity == null) return;
            // Clears only when the same instance is passed, so an activity torn down after another
            // has registered does not wipe the newer reference.
            if (curActivity == currentActivity) currentActivity = null;
        }
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Walks the base-context chain, because a view's context may be a wrapper such as a themed
        // context around the activity. Reaching a context that is not a wrapper ends the search
        // with an exception.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }

    public static String getString(int resid) {
        return getString(getHostContext(), resid);
    }

    public static String getString(Context context, int resid) {
        return context.getResources().getString(resid);
    }

    public static boolean isAppDebug() {
        if (isDebug != null) return isDebug;
        // getHostContext throws NullPointerException when initHost has not run, so this check does
        // not give false before initialisation.
        if (getHostContext() == null) return false;
        if (isSpace(getHostContext().getPackageName())) return false;
        try {
            PackageManager pm = getHostContext().getPackageManager();
            android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(getHostContext().getPackageName(), 0);
            // Debuggable means the FLAG_DEBUGGABLE bit is set in the installed package's flags,
            // and a failed lookup gives false.
            return ai != null && ((ai.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static void addFragmentToActivity(final FragmentManager fragmentManager, Fragment fragment, int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit schedules the add into the container frameId instead of running it at once.
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> boolean inArray(T item, T[] items) {
        if (item == null || items == null) {
            return false;
        }
        for (T _item : items) {
            // Compares each element with equals and returns on the first match, and a null item or
            // array gives false.
            if (_item.equals(item)) return true;
        }
        return false;
    }

    public static <T> boolean isListlegal(List<T> t) {
        // True only for a non-null list with at least one element.
        return t != null && t.size() != 0;
    }

    public static boolean validateString(String src) {
        return src != null && src.trim().length() != 0;
    }

}
