package com.aldelin.tqim.sdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    private static float density = 1f;
    private static int screenHeight;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenHeight = dm.heightPixels;
    }

    public static int dip2px(float dip) {
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context == null ? screenHeight : context.getResources().getDisplayMetrics().heightPixels;
    }
}
