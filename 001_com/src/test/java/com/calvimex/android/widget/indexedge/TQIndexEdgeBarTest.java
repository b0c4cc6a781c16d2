package com.calvimex.android.widget.indexedge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQIndexEdgeBarTest {

    @Test
    public void touchingARowReportsItsLetterAndShowsItUntilRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQIndexEdgeBar bar = new TQIndexEdgeBar(activity, Robolectric.buildAttributeSet().build());
        bar.setCharacters(new String[]{"A", "B", "C", "D"});
        bar.setLineHeight(20);
        TextView hint = new TextView(activity);
        bar.setTextDialog(hint);
        final List<String> letters = new ArrayList<>();
        bar.addOnTouchLitterChangedListener(new TQIndexEdgeBar.OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String singleText) {
                letters.add(singleText);
            }
        });
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 30, 100);
        // four 20 px rows centred in 100 px start at y = 10
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 35, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 36, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 85, 0));
        assertEquals("D", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 85, 0));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("[B, D]", letters.toString());
    }
}
