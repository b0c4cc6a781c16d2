package com.calvimex.android.widget.switchbutton;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQSwitchButtonTest {

    @Test
    public void switchButtonTellsItsListenersTheNewState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQSwitchButton button = new TQSwitchButton(activity);
        final List<Boolean> states = new ArrayList<>();
        button.addOnCheckedListener(new TQSwitchButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(TQSwitchButton switchButton, boolean isChecked) {
                states.add(isChecked);
            }
        });
        button.setChecked(true);
        button.performClick();
        assertEquals("[true, false]", states.toString());
    }
}
