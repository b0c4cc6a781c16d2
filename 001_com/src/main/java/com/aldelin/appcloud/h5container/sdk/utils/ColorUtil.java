package com.aldelin.appcloud.h5container.sdk.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtil {

    /**
     * The colour resource as "#RRGGBB" (or "#AARRGGBB" when not opaque).
     */
    public static String getColorByResId(Context context, int resId) {
        int color = ContextCompat.getColor(context, resId);
        if ((color >>> 24) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        return String.format("#%08X", color);
    }
}
