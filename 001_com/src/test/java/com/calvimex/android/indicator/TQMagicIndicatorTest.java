package com.calvimex.android.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TQMagicIndicatorTest {

    @Test
    public void tabsFollowThePagerBothWays() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        TQMagicIndicator indicator = new TQMagicIndicator(activity);
        indicator.setViewPager(pager).setTabTitles(new String[]{"本部门", "上级部门"}).setAdjustMode(true).bind();
        int selected = activity.getResources().getColor(R.color.td_colorPrimary);
        TextView first = (TextView) indicator.getChildAt(0);
        TextView second = (TextView) indicator.getChildAt(1);
        assertEquals(selected, first.getCurrentTextColor());

        second.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, second.getCurrentTextColor());
        pager.setCurrentItem(0);
        assertEquals(selected, first.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.td_gray_666), second.getCurrentTextColor());
    }
}
