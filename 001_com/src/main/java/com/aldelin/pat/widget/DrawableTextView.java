/*
 * Sizes each compound drawable of a text view to a square matching its text size, once at
 * construction, so icons beside the text follow the font size.
 */
package com.aldelin.pat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
        setCompoundWithBounds();
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundWithBounds();
    }

    public void setCompoundWithBounds() {
        // Truncated to whole pixels, so a 42.5px text size gives 42x42 bounds.
        final int textSize = (int) getTextSize();
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null) {
                drawables[i].setBounds(0, 0, textSize, textSize);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }


}
