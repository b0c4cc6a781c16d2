package com.calvimex.android.widget.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TQBadgeViewTest {

    @Test
    public void capsTheCountUnlessExactAndBindsToATarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQBadgeView badge = new TQBadgeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_badge_num, "120")
                .build());
        assertEquals("99+", badge.getText().toString());
        badge.setExactMode(true);
        assertEquals("120", badge.getText().toString());
        badge.setBadgeNumber(0);
        assertEquals("0", badge.getText().toString());
        // a longer text takes the pill's padding, as a longer number does
        badge.setBadgeText("new");
        assertEquals("new", badge.getText().toString());
        assertTrue(badge.getPaddingTop() < badge.getPaddingLeft());

        LinearLayout bar = new LinearLayout(activity);
        TextView tab = new TextView(activity);
        bar.addView(tab);
        BadgeView bound = badge.bindTarget(tab);
        FrameLayout box = (FrameLayout) bar.getChildAt(0);
        assertSame(tab, box.getChildAt(0));
        assertSame(bound, box.getChildAt(1));
    }
}
