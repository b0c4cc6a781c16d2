package com.calvimex.android.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQRefreshLayoutTest {

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pullDownRefreshesAndAFailedLoadMoreOffersARetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQRefreshLayout layout = new TQRefreshLayout(activity);
        ScrollView content = new ScrollView(activity);
        TextView tall = new TextView(activity);
        tall.setHeight(3000);
        content.addView(tall);
        layout.addView(content);
        activity.setContentView(layout);
        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                calls.add("refresh");
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                calls.add("load");
            }
        });
        layout(layout);
        assertTrue(layout.getRefreshHeader() instanceof DefaultRefreshHeader);
        assertTrue(layout.getRefreshFooter() instanceof DefaultRefreshFooter);
        TextView headerTitle = layout.getRefreshHeader().getView().findViewById(ClassicsHeader.ID_TEXT_TITLE);

        drag(layout, 100, 500);
        assertEquals("[refresh]", calls.toString());
        assertEquals(ClassicsHeader.REFRESH_HEADER_REFRESHING, headerTitle.getText().toString());
        layout.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下拉即可刷新", headerTitle.getText().toString());

        layout(layout);
        content.scrollTo(0, 3000);
        drag(layout, 500, 100);
        assertEquals("[refresh, load]", calls.toString());
        layout.finishLoadMore(false);
        TextView footerTitle = layout.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE);
        assertEquals("加载失败，请点击重试", footerTitle.getText().toString());
        footerTitle.performClick();
        assertEquals("[refresh, load, load]", calls.toString());
    }
}
