/*
 * A LinearLayout whose background is a solid rounded rectangle. Each constructor paints it with
 * the default HUD color from resources and no rounding. setCornerRadius and setBaseColor rebuild
 * the drawable from the stored radius and color.
 */
package com.aldelin.appcloud.h5container.sdk.kprogresshub;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldelin.appcloud.sdk.h5container.R;

public class BackgroundLayout extends LinearLayout {

    private float cornerRadius;
    /**
     * Set only by setBaseColor; the default color applied by the constructors is not stored here.
     */
    private int baseColor;

    public BackgroundLayout(Context context) {
        super(context);
        applyDefaultColor();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultColor();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultColor();
    }

    private void applyDefaultColor() {
        int defaultColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        applyBackground(defaultColor, cornerRadius);
    }

    private void applyBackground(int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Takes dp and stores pixels, truncated to an int by DpUtils; for example, 8 dp at density 2.0
     * stores 16.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = DpUtils.dpToPx(cornerRadius,getContext());
        applyBackground(baseColor, this.cornerRadius);
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        applyBackground(this.baseColor, cornerRadius);
    }

}
