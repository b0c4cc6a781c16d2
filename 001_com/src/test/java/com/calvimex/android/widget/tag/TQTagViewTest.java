package com.calvimex.android.widget.tag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TQTagViewTest {

    @Test
    public void alphaStyleTintsBackgroundAndTextWithTheTagColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQTagView tag = new TQTagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_tag_style, "4")
                .addAttribute(R.attr.tq_tag_color, "#E53935")
                .build());
        assertEquals(Color.parseColor("#E53935"), tag.getCurrentTextColor());
        GradientDrawable background = (GradientDrawable) tag.getBackground();
        assertEquals(TQTagView.getAlphaColor(0.15f, Color.parseColor("#E53935")),
                background.getColor().getDefaultColor());
    }
}
