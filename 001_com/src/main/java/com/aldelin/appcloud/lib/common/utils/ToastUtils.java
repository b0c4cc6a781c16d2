package com.aldelin.appcloud.lib.common.utils;

import android.widget.Toast;

/**
 * 短提示，使用宿主的 Context（{@link Utils#initHost}）。
 */
public class ToastUtils {

    public static void showShortToast(CharSequence message) {
        Toast.makeText(Utils.getHostContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        Toast.makeText(Utils.getHostContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int resId) {
        Toast.makeText(Utils.getHostContext(), resId, Toast.LENGTH_LONG).show();
    }
}
