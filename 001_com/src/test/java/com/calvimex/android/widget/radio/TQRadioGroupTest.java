package com.calvimex.android.widget.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQRadioGroupTest {

    @Test
    public void horizontalItemsFlowIntoRowsAndClicksCheckOneItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQRadioGroup group = new TQRadioGroup(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_radio_data_str, "北京#上海#广州#深圳#杭州#成都")
                .addAttribute(R.attr.tq_radio_checked_position, "0")
                .build());
        final List<String> checked = new ArrayList<>();
        group.addOnCheckChangedListener(new IRadioCheckChangedListener() {
            @Override
            public void onRadioCheckedChanged(TQRadioGroup radioGroup, int position, String name) {
                checked.add(position + name);
            }
        });
        FlowLayout flow = (FlowLayout) group.getChildAt(0);
        assertEquals(6, flow.getChildCount());

        group.measure(0, 0);
        int twoItems = flow.getChildAt(0).getMeasuredWidth() + flow.getChildAt(1).getMeasuredWidth();
        group.measure(View.MeasureSpec.makeMeasureSpec(twoItems, View.MeasureSpec.EXACTLY), 0);
        group.layout(0, 0, twoItems, group.getMeasuredHeight());
        // two items fit on a row: the third starts the second row at the left
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertTrue(flow.getChildAt(2).getTop() > 0);
        assertTrue(flow.getChildAt(4).getTop() > flow.getChildAt(2).getTop());

        flow.getChildAt(2).performClick();
        assertEquals(2, group.getCheckedPosition());
        assertEquals("广州", group.getCheckedName());
        assertEquals("2广州", checked.get(0));
    }
}
