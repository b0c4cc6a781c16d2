package com.aldelin.appcloud.trace.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 锁屏时打开一个 1 像素的 ScreenActivity 让进程保持在前台（定位不被回收），亮屏或解锁时关闭它
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final Context context;

    private WeakReference<Activity> screenActivity;

    private ScreenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context);
        }
        return instance;
    }

    /**
     * ScreenActivity 创建时登记自己
     */
    void setScreenActivity(Activity activity) {
        screenActivity = new WeakReference<>(activity);
    }

    public void startScreenActivity() {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void finishScreenActivity() {
        Activity activity = screenActivity == null ? null : screenActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        screenActivity = null;
    }
}
