package com.calvimex.android.widget.indexedge.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversions for TQIndexEdgeBar. dp2px uses the system display metrics.
 */
public class TQIndexEdgeHelper {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
