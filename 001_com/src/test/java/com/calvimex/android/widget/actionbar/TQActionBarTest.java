package com.calvimex.android.widget.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQActionBarTest {

    @Test
    public void showsTitleAndReportsLeftBarAndItemClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_actionbar_centerTitle, "消息")
                .addAttribute(R.attr.tq_actionbar_leftBarStr, "返回")
                .build();
        TQActionBar bar = new TQActionBar(activity, attrs);
        final List<Integer> clicked = new ArrayList<>();
        bar.setOnActionBarItemClickListener(new IOnActionBarItemClickListener() {
            @Override
            public void onActionBarItemClick(View view, int id) {
                clicked.add(id);
            }
        });
        bar.showMore();
        bar.addTextItemRight(42, "完成");

        assertEquals("消息", ((TextView) bar.findViewById(R.id.tv_title_center)).getText().toString());
        TextView back = bar.findViewById(R.id.tv_menu_back);
        assertEquals("返回", back.getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.td_action_bar_default_height),
                bar.findViewById(R.id.rl_layout).getLayoutParams().height);
        // the added items use the icon font from the assets
        assertNotNull(((TextView) bar.getItem(R.id.iv_menu_more)).getTypeface());

        back.performClick();
        bar.getItem(R.id.iv_menu_more).performClick();
        bar.getItem(42).performClick();
        bar.hideItemView(42);
        assertEquals(View.GONE, bar.getItem(42).getVisibility());
        assertEquals(3, clicked.size());
        assertEquals(R.id.tv_menu_back, (int) clicked.get(0));
        assertEquals(R.id.iv_menu_more, (int) clicked.get(1));
        assertEquals(42, (int) clicked.get(2));

        // a bar made in code gets the style's views too
        TQActionBar inCode = new TQActionBar(activity);
        inCode.showMore();
        assertEquals(View.VISIBLE, inCode.getItem(R.id.iv_menu_more).getVisibility());
    }
}
