package com.calvimex.android.widget.checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQCheckBoxTest {

    @Test
    public void clickTogglesAndTellsListenersUnlessDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQCheckBox box = new TQCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_box_checked, "true")
                .build());
        final List<Boolean> changes = new ArrayList<>();
        box.addOnCheckedListener(new ICheckBoxChangedListener() {
            @Override
            public void onCheckedChanged(TQCheckBox checkBox, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        box.setEnabled(false);
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(1, changes.size());
        assertFalse(changes.get(0));
    }
}
