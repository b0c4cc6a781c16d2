package com.calvimex.android.widget.drawerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQDrawerLayoutTest {

    @Test
    public void opensAndClosesTheMenuFromTheLeftAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new TextView(activity);
        View menu = new TextView(activity);
        List<String> events = new ArrayList<>();
        TQDrawerLayout drawer = leftDrawer(activity, content, menu, events);
        activity.setContentView(drawer);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 800);
        assertSame(menu, drawer.getMenuView());
        // the menu is the width less the margin, and waits left of the screen
        assertEquals(380, menu.getWidth());
        assertTrue(menu.getRight() <= 0);

        drawer.openDrawer();
        settle(drawer);
        assertEquals(0, menu.getLeft());
        drawer.closeDrawer();
        settle(drawer);
        assertEquals(-380, menu.getLeft());
        assertEquals("[open, close]", events.toString());

        // then the user opens it with a drag from the edge, over clickable content
        content.setClickable(true);
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 400, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 400, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 400, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 400, 0));
        settle(drawer);
        assertEquals(0, menu.getLeft());
        assertEquals("[open, close, open]", events.toString());
    }

    /** Turned to the top at runtime, the menu waits above; a swipe up on it closes it, clickable as it is. */
    @Test
    public void aDrawerTurnedToTheTopIsPlacedAboveAndClosesWithASwipeUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View menu = new TextView(activity);
        menu.setClickable(true);
        List<String> events = new ArrayList<>();
        TQDrawerLayout drawer = leftDrawer(activity, new TextView(activity), menu, events);
        activity.setContentView(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.setDragDirection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(drawer.getWidth(), menu.getWidth());
        assertEquals(0, menu.getBottom());

        drawer.openDrawer();
        settle(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, menu.getTop());
        int h = menu.getHeight();
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 20, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, h - 60, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, h / 2, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 10, 0));
        settle(drawer);
        assertEquals(0, menu.getBottom());
        assertEquals("[open, close]", events.toString());
    }

    @Test
    public void popupViewTakesTheScreenLessTheMarginOnItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TextView view = new TextView(activity);
        TQDrawerPopupView popup = new TQDrawerPopupView(activity, new ITQDrawerPopupView() {
            @Override
            public View getDrawView() {
                return view;
            }

            @Override
            public int getDrawViewMargin() {
                return 300;
            }

            @Override
            public int getDrawViewPopDirection() {
                return 3;
            }

            @Override
            public int getDrawViewAnimStyle() {
                return 0;
            }
        });
        popup.open();
        Window window = popup.getWindow();
        assertTrue(popup.isShowing());
        assertEquals(Gravity.BOTTOM, window.getAttributes().gravity);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - 300, window.getAttributes().height);
        assertEquals(R.style.drawerViewBottomWindowAnim, window.getAttributes().windowAnimations);
        popup.close();
    }

    /** A left drawer with a 100px margin, as a layout inflates it, that tells events when it opens or closes. */
    private static TQDrawerLayout leftDrawer(Activity activity, View content, View menu, final List<String> events) {
        TQDrawerLayout drawer = new TQDrawerLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_drawerLayout_direction, "0")
                .addAttribute(R.attr.tq_drawerLayout_margin, "100px")
                .build());
        drawer.addView(content);
        drawer.addView(menu);
        drawer.onFinishInflate();
        drawer.setDragListener(new ITQDrawerLayoutDragListener() {
            @Override
            public void onCloseDragView() {
                events.add("close");
            }

            @Override
            public void onOpenDragView() {
                events.add("open");
            }
        });
        return drawer;
    }

    private static void settle(TQDrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            SystemClock.sleep(20);
            drawer.computeScroll();
        }
    }
}
