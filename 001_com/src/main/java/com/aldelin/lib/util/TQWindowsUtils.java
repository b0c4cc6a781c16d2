package com.aldelin.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息，UtilLibrary.init 时读取
 */
public class TQWindowsUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return density;
    }
}
