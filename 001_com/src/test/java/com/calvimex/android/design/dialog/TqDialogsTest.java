package com.calvimex.android.design.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.bottom.BottomItem;
import com.calvimex.android.design.dialog.bottom.BottomSheetDialog;
import com.calvimex.android.design.dialog.bottom.OnItemClickListener;
import com.calvimex.android.design.dialog.common.ItqDialogListener;
import com.calvimex.android.design.dialog.custom.ItqBottomEmptyListener;
import com.calvimex.android.design.dialog.custom.ItqEmptyListener;
import com.calvimex.android.design.dialog.custom.TqBottomEmptyDialog;
import com.calvimex.android.design.dialog.custom.TqEmptyDialog;
import com.calvimex.android.design.dialog.multiple.ItqMultiplePickListener;
import com.calvimex.android.design.dialog.multiple.TqMultipleChoiceDialog;
import com.calvimex.android.design.dialog.wheelpick.ItemEntity;
import com.calvimex.android.design.dialog.wheelpick.ItemSelectEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TqDialogsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static ItemSelectEntity item(String id, String name) {
        ItemSelectEntity item = new ItemSelectEntity();
        item.setItemId(id);
        item.setItemName(name);
        return item;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commonDialogShowsTitleContentAndCallsTheTappedButton() {
        TqDialog dialog = new TqDialog.Builder(activity)
                .setTitle("提示")
                .setContent("确定删除吗？")
                .setBtnTexts("取消", "删除")
                .setOnClickListener(new ItqDialogListener() {
                    @Override
                    public void onClickListener(TqDialog dialog) {
                        events.add("cancel");
                    }
                }, new ItqDialogListener() {
                    @Override
                    public void onClickListener(TqDialog dialog) {
                        events.add("delete");
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView right = dialog.findViewById(R.id.btn_right);
        assertEquals("删除", right.getText().toString());
        right.performClick();
        assertEquals("[delete]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogsHostTheGivenLayoutAndReportTheirButtons() {
        new TqEmptyDialog.Builder(activity)
                .setLayoutRes(R.layout.pick_item)
                .setLeftBtnText("否")
                .setRightBtnText("是")
                .setOnClickListener(new ItqEmptyListener() {
                    @Override
                    public void onClickListener(TqEmptyDialog dialog) {
                        events.add("no");
                    }
                }, new ItqEmptyListener() {
                    @Override
                    public void onClickListener(TqEmptyDialog dialog) {
                        events.add("yes");
                    }
                }).create().show();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.findViewById(R.id.pick_value) != null);
        empty.findViewById(R.id.btn_right).performClick();

        TqBottomEmptyDialog bottom = new TqBottomEmptyDialog.Builder(activity)
                .setLayoutRes(R.layout.single_pick_item)
                .setOnClickListener(new ItqBottomEmptyListener() {
                    @Override
                    public void onClickListener(TqBottomEmptyDialog dialog) {
                        events.add("bottom cancel");
                    }
                }, new ItqBottomEmptyListener() {
                    @Override
                    public void onClickListener(TqBottomEmptyDialog dialog) {
                        events.add("bottom ok");
                    }
                }).create();
        bottom.show();
        assertTrue(bottom.findViewById(R.id.pick_value) != null);
        bottom.findViewById(R.id.ok).performClick();
        assertFalse(bottom.isShowing());
        assertEquals("[yes, bottom ok]", events.toString());
    }

    @Test
    public void bottomSheetListsItemsAndReportsTheTappedOne() {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setDataList(Arrays.asList(new BottomItem("拍照"), new BottomItem("相册", "从相册选择")));
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, BottomItem object) {
                events.add(position + object.getContent());
            }
        });
        sheet.setTitle("选择图片");
        sheet.showDialog();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.bottom_recyclerView);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals("[1相册]", events.toString());
    }

    @Test
    public void multipleChoiceReturnsTheOriginalItemsThatArePicked() {
        final List<ItemEntity> picked = new ArrayList<>();
        List<ItemSelectEntity> items = Arrays.asList(item("1", "语文"), item("2", "数学"), item("3", "英语"));
        TqMultipleChoiceDialog dialog = new TqMultipleChoiceDialog.Builder(activity)
                .setList(items)
                .setDefault(Arrays.asList(item("2", "数学")))
                .setOnClickListener(new ItqMultiplePickListener() {
                    @Override
                    public void onPickedClickListener(List<? extends ItemEntity> selectList) {
                        picked.addAll(selectList);
                    }

                    @Override
                    public void onCancelClickListener() {
                    }
                }).create();
        dialog.show();
        idle();
        RecyclerView list = dialog.findViewById(R.id.rv_one);
        list.getChildAt(2).findViewById(R.id.fl_item).performClick();
        idle();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(2, picked.size());
        assertTrue(picked.contains(items.get(1)));
        assertTrue(picked.contains(items.get(2)));
    }
}
