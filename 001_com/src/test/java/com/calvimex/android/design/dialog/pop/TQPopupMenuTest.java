package com.calvimex.android.design.dialog.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;
import com.calvimex.android.design.dialog.toast.TqToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQPopupMenuTest {

    private final List<String> picked = new ArrayList<>();
    private final OnPopItemClickListener listener = new OnPopItemClickListener() {
        @Override
        public void onClick(int position, PopupItem popupItem) {
            picked.add(position + popupItem.getContent());
        }
    };

    @Test
    public void popupMenuListsItemsUnderTheAnchorAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        TQPopupMenu menu = new TQPopupMenu(activity)
                .setPopupData(Arrays.asList(new PopupItem("扫一扫", 0), new PopupItem("发起群聊", 0)))
                .setOnPopItemClickListener(listener)
                .show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());
        RecyclerView list = menu.getContentView().findViewById(R.id.pop_recyclerView);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.rl_item).performClick();
        assertEquals("[1发起群聊]", picked.toString());
        assertFalse(menu.isShowing());
    }

    @Test
    public void dropDownMenuOpensItsListAndTakesThePickedTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQDropDownMenu dropDown = new TQDropDownMenu(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_drop_down_title, "全部")
                .build());
        FrameLayout root = new FrameLayout(activity);
        root.addView(dropDown);
        activity.setContentView(root);
        dropDown.setPopupData(Arrays.asList(new PopupItem("全部", 0), new PopupItem("未读", 0)));
        dropDown.setOnPopItemClickListener(listener);
        TextView icon = dropDown.findViewById(R.id.iv_dropDown);
        assertEquals(activity.getString(R.string.icon_drop_down), icon.getText().toString());

        dropDown.findViewById(R.id.rl_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof BasePopup && popup.isShowing());
        assertEquals(activity.getString(R.string.icon_drop_up), icon.getText().toString());
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_recyclerView);
        list.getChildAt(1).findViewById(R.id.rl_item).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[1未读]", picked.toString());
        assertEquals(activity.getString(R.string.icon_drop_down), icon.getText().toString());
    }

    @Test
    public void tqToastShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TqToast toast = new TqToast(activity);
        TextView text = new TextView(activity);
        text.setText("已保存");
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        assertTrue(ShadowToast.getLatestToast() == toast);
    }
}
