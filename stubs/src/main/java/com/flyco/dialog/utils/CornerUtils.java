/*
 * Stand-in for FlycoDialog's drawable helpers (com.flyco.dialog, not served): rounded backgrounds
 * and pressed-state selectors.
 */
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(bgColor);
        return drawable;
    }

    public static Drawable cornerDrawable(int bgColor, float[] cornerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(cornerRadii);
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * A button background: normal and pressed colors, rounded at the bottom corners that
     * postion names (0 left, 1 right, -1 both, 2 none).
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable selector = new StateListDrawable();
        float[] radii;
        if (postion == 0) {
            radii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
        } else if (postion == 1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
        } else if (postion == -1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        } else {
            radii = new float[8];
        }
        selector.addState(new int[]{android.R.attr.state_pressed}, cornerDrawable(pressColor, radii));
        selector.addState(new int[]{}, cornerDrawable(normalColor, radii));
        return selector;
    }
}
