package com.calvimex.android.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Unit conversions and colour state lists for TQButton.
 */
public class ButtonUtils {

    private static final int[][] STATES = {
            {-android.R.attr.state_enabled},
            {android.R.attr.state_pressed, android.R.attr.state_enabled},
            {}
    };

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * One colour for every state.
     */
    public static ColorStateList getColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * The colour, with the given alpha (0-255) when pressed and when disabled.
     */
    public static ColorStateList getColorStateList(int color, int pressedAlpha, int disabledAlpha) {
        return convertColorStateList(null, color, withAlpha(color, pressedAlpha), withAlpha(color, disabledAlpha));
    }

    public static ColorStateList convertColorStateList(Context context, int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList convertColorStateList(Context context, int color, int pressedColor, int disabledColor) {
        return new ColorStateList(STATES, new int[]{disabledColor, pressedColor, color});
    }

    /**
     * Sorts the values in ascending order, in place.
     */
    public static void bubbleSort(float[] values) {
        for (int i = 0; i < values.length - 1; i++) {
            for (int j = 0; j < values.length - 1 - i; j++) {
                if (values[j] > values[j + 1]) {
                    float t = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = t;
                }
            }
        }
    }

    private static int withAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
