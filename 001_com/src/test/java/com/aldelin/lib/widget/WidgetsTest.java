package com.aldelin.lib.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.lib.widget.listview.PagingListView;
import com.aldelin.lib.widget.picker.AreaPickerView;
import com.aldelin.lib.widget.picker.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void areaPickerReadsAssetAndFollowsProvinceChange() {
        AreaPickerView picker = new AreaPickerView(activity);
        picker.init(new String[]{"河北", "唐山", "路北区"});
        assertArrayEquals(new String[]{"河北省", "唐山市", "路北区"}, picker.getResults());

        NumberPickerView province = (NumberPickerView) picker.getNumberPickerProvince();
        province.layout(0, 0, 300, 600);
        long t = 0;
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        assertArrayEquals(new String[]{"北京市", "北京市", "朝阳区"}, picker.getResults());
    }

    @Test
    public void actionBarReportsItemClicks() {
        CommonActionBar bar = new CommonActionBar(activity);
        bar.setCenterText("Title");
        bar.addTextItemRight(5, "Save");
        List<Integer> clicked = new ArrayList<>();
        bar.setOnActionBarItemClickListener((v, id) -> clicked.add(id));
        bar.getItem(5).performClick();
        assertEquals("Title", bar.getCenterText());
        assertEquals(Collections.singletonList(5), clicked);
    }

    @Test
    public void pagingListLoadsMoreAtTheEnd() {
        PagingListView list = new PagingListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) items.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setHasMoreItems(true);
        int[] loads = new int[1];
        list.setPagingListener(() -> loads[0]++);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(items.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        assertTrue(list.isLoading());
        list.onFinishLoading(false);
        assertEquals(false, list.hasMoreItems());
    }
}
