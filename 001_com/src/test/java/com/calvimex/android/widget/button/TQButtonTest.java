package com.calvimex.android.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TQButtonTest {

    private TQButton button(String mode, int extraAttr, String extraValue) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new TQButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_button_text, "提交")
                .addAttribute(R.attr.tq_button_mode, mode)
                .addAttribute(extraAttr, extraValue)
                .build());
    }

    @Test
    public void loadingShowsProgressAndRestoresTextOnStopOrError() {
        TQButton button = button("0x2000", R.attr.tq_button_loading_error_text, "失败");
        // the simple mode draws the primary colour as text colour
        assertEquals(button.getResources().getColor(R.color.td_colorPrimary),
                button.getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, 0));

        button.startLoadProgress();
        assertEquals("加载中...", button.getText().toString());
        Drawable progress = button.getTextView().getCompoundDrawables()[0];
        assertNotNull(progress);
        button.stopLoadProgress();
        assertEquals("提交", button.getText().toString());
        assertNull(button.getTextView().getCompoundDrawables()[0]);

        button.startLoadProgress();
        button.errorLoadProgress();
        assertEquals("失败", button.getText().toString());
    }

    @Test
    public void progressGoesToTheGivenSideAndDangerModeHasWhiteText() {
        TQButton button = button("0x8000", R.attr.tq_button_progress_direction, "2");
        assertEquals(Color.WHITE, button.getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        button.startLoadProgress();
        Drawable[] drawables = button.getTextView().getCompoundDrawables();
        assertNull(drawables[0]);
        assertNotNull(drawables[2]);
    }
}
