/*
 * Keeps the screen on during tracking on API 26 and later by setting FLAG_KEEP_SCREEN_ON on an
 * activity window and holding a bright-screen wake lock in the singleton's field, which
 * closeForbidOffScreen() later releases. The no-argument open takes its activity from
 * ActivityDynamicAccumulator, and forbidScreenDispose() calls it only when MatchWhiteList accepts
 * the tracking context. Two static helpers launch fixed system-manager screens of one device
 * maker.
 */
package com.aldelin.appcloud.track.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import com.aldelin.appcloud.lib.common.utils.ActivityDynamicAccumulator;
import com.aldelin.appcloud.track.util.MatchWhiteList;

public class ForbidScreenManager {

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class ForbidScreenManagerHolder {
        private static final ForbidScreenManager INSTANCE = new ForbidScreenManager();
    }

    private ForbidScreenManager() {
    }

    public static final ForbidScreenManager getInstance() {
        return ForbidScreenManagerHolder.INSTANCE;
    }


    /**
     * Shared by every open and close call on the singleton; only the latest lock is referenced
     * here.
     */
    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;

    public void openForbidOffScreen(Activity context) {
        // Below API 26 nothing is changed, neither the window flag nor the wake lock.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (context == null) {
            return;
        }
        context.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A lock from an earlier call is released before the new one is stored in the field,
            // so closeForbidOffScreen() reaches the only held lock.
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            mWakeLock = pManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (mWakeLock != null) {
                // Without reference counting, repeated acquire() calls are undone by a single
                // release(), which is what closeForbidOffScreen() relies on.
                mWakeLock.setReferenceCounted(false);
                // No timeout is given, so the lock stays held until a later release.
                mWakeLock.acquire();
            }
        } catch (Throwable e) {
        }

    }

    public void openForbidOffScreen() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Uses whatever activity ActivityDynamicAccumulator reports; with none, the method returns
        // before touching the window or the wake lock.
        Activity context = ActivityDynamicAccumulator.get().topActivity();
        if (context == null) {
            return;
        }
        try {

            context.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            mWakeLock = pManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (mWakeLock != null) {
                mWakeLock.setReferenceCounted(false);
                mWakeLock.acquire();
            }
        } catch (Throwable e) {
        }
    }

    public void forbidScreenDispose() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // The whitelist check gets its context from TraceManagerImpl; when it fails, no flag or
        // lock is set.
        if (!MatchWhiteList.isInWhiteList(TraceManagerImpl.getInstance().getContext())) {
            return;
        }
        getInstance().openForbidOffScreen();

    }

    /**
     * 释放屏幕常亮锁
     */
    public void closeForbidOffScreen() {
        // Only the wake lock is released, and the field keeps its reference; ON_AFTER_RELEASE lets
        // the screen stay lit briefly after the release.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
            } catch (Throwable e) {
            }
        }
    }

    public boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    public static void goHuaWeiSetting(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is set because the context may not be an activity; if the target package or
            // activity is not installed, startActivity throws and the stack trace is printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入受保护的应用管理
    public static void goProtectAppManager(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
