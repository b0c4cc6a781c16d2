/*
 * Converts dp to whole pixels using a display density cached from the first context given.
 */
package com.aldelin.appcloud.h5container.sdk.kprogresshub;

import android.content.Context;

public class DpUtils {

    private static float density = 0;

    /**
     * Zero marks the density as not yet read. The product is truncated: 10 dp at density 1.5 gives
     * 15, and 3 dp gives 4 (from 4.5).
     */
    public static int dpToPx(float dp, Context context){
        if(density == 0){
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp);
    }
}
