package com.aldelin.appcloud.lib.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，使用宿主的 Context（{@link Utils#initHost}），在主线程上显示（其他线程的调用交给主线程）。
 */
public class ToastUtils {

    public static void showShortToast(CharSequence message) {
        show(() -> Toast.makeText(Utils.getHostContext(), message, Toast.LENGTH_SHORT).show());
    }

    public static void showShortToast(int resId) {
        show(() -> Toast.makeText(Utils.getHostContext(), resId, Toast.LENGTH_SHORT).show());
    }

    public static void showLongToast(int resId) {
        show(() -> Toast.makeText(Utils.getHostContext(), resId, Toast.LENGTH_LONG).show());
    }

    private static void show(Runnable toast) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
