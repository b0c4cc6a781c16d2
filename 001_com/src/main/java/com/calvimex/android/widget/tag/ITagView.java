/*
 * Declares the setters a tag view implements, plus the size values and style bit flags they take.
 * Several style flags can be combined with bitwise OR into a single style value.
 */
package com.calvimex.android.widget.tag;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ITagView {

    @IntDef({SMALL, MIDDLE, LARGE})
    @Retention(RetentionPolicy.SOURCE)
    @interface TagSize {
    }

    @IntDef(flag = true, value = {STYLE_FILL, STYLE_BORDER, STYLE_ALPHA, STYLE_RECTANGLE, STYLE_ROUND
            , STYLE_ROUND_RIGHT, STYLE_ROUND_LEFT})
    @Retention(RetentionPolicy.SOURCE)
    @interface TagStyle {
    }

    /**
     * The size values double as text sizes: TQTagView passes them to TextView.setTextSize, which
     * reads them as sp.
     */
    int SMALL = 12;
    int MIDDLE = 14;
    int LARGE = 16;
    /**
     * Each style is a separate bit, so a value such as STYLE_BORDER | STYLE_ROUND (18) carries a
     * fill mode and a corner shape together.
     */
    int STYLE_FILL = 1;
    int STYLE_BORDER = 2;
    int STYLE_ALPHA = 4;
    int STYLE_RECTANGLE = 8;
    int STYLE_ROUND = 16;
    int STYLE_ROUND_RIGHT = 32;
    int STYLE_ROUND_LEFT = 64;

    void setTagSize(@TagSize int size);

    void setTagStyle(@TagStyle int style);

    void setTagColor(@ColorInt int color);

    void setTagBackground(@Nullable Drawable background);

    void setHorizontalSpace(int spaceOfPix);

    void setVerticalSpace(int spaceOfPix);

}
