package com.aldelin.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.lib.widget.picker.NumberPickerView;
import com.flyco.dialog.widget.ActionSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void optionConfirmAreaAndDownloadDialogsReportChoices() {
        List<String> events = new ArrayList<>();
        SingleOptionDialog single = new SingleOptionDialog(activity, Arrays.asList("a", "b"));
        single.setOnSingleOptionListener((item, position) -> events.add(item + position)).title("pick").show();
        shadowOf(Looper.getMainLooper()).idle();
        single.getListView().performItemClick(null, 1, 1);

        ConfirmDialog confirm = new ConfirmDialog(activity);
        confirm.btnText("no", "yes");
        confirm.title("t").content("c").style(1).show();
        confirm.setOnBtnClickL(() -> events.add("left"), () -> events.add("right"));
        ArrayList<View> found = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(found, "yes", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        AreaPickerDialog area = new AreaPickerDialog(activity);
        area.setOnAreaPickerListener((names, indexs) -> events.add(Arrays.toString(names)));
        area.show();
        area.initData(new String[]{"河北", "承德", "双滦区"});
        area.getOkButton().performClick();
        assertFalse(area.isShowing());
        assertEquals("[b1, right, [河北省, 承德市, 双滦区]]", events.toString());

        DownloadProgressDialog download = new DownloadProgressDialog(activity);
        download.title("update").btnText("install");
        download.show();
        TextView progressTitle = download.findViewById(R.id.tv_progress_title);
        assertEquals(activity.getString(R.string.text_downloading), progressTitle.getText().toString());
        download.updateProgress(100, 2048, 2048, 512);
        assertEquals(activity.getString(R.string.text_downloaded), progressTitle.getText().toString());
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(download.isShowing());
    }

    @Test
    public void dialogUtilsOptionsSheetAndMenuReportChoices() {
        List<String> events = new ArrayList<>();
        SingleOptionDialog single = DialogUtils.showSingleOptionDialog(activity, Arrays.asList("a", "b"), null, (item, position) -> events.add(item));
        shadowOf(Looper.getMainLooper()).idle();
        single.getListView().performItemClick(null, 0, 0);

        MultiOptionDialog multi = DialogUtils.showMultiOptionDialog(activity, Arrays.asList("x", "y", "z"), Arrays.asList(0), "pick",
                (positions, items) -> events.add(positions + "" + items));
        multi.getCheckBoxes().get(2).setChecked(true);
        multi.getOkButton().performClick();

        ActionSheetDialog sheet = DialogUtils.showActionSheetDialog(activity, Arrays.asList("p", "q"), null, null,
                (position, item) -> events.add(position + item));
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getListView().performItemClick(null, 1, 1);
        assertFalse(sheet.isShowing());

        View anchor = new View(activity);
        activity.setContentView(anchor);
        PopupMenu menu = DialogUtils.showPopMenuDialog(activity, anchor, 0, 0, 200,
                Arrays.asList(new PopupMenu.MenuItem("m1"), new PopupMenu.MenuItem("m2")), position -> events.add("menu" + position), false);
        shadowOf(Looper.getMainLooper()).idle();
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(null, DialogUtils.showSingleOptionDialog(activity, new ArrayList<>(), "t", (item, position) -> events.add(item)));
        assertEquals("[a, [0, 2][x, z], 1q, menu1]", events.toString());
    }

    @Test
    public void datePickerGivesGregorianAndLunarDates() {
        List<String> events = new ArrayList<>();
        Calendar init = Calendar.getInstance();
        init.set(2023, Calendar.MARCH, 22);
        DatePickerDialog dialog = DialogUtils.showDatePickerDialog(activity, DatePickerDialog.PickerType.TYPE_DATE_ALL, init.getTime(),
                (dateG, dateL, time, date) -> events.add(dateG + " " + dateL));
        shadowOf(Looper.getMainLooper()).idle();
        clickText(dialog, "农历");
        // Lunar mode: the fifteenth of the leap second month is 2023-04-05.
        NumberPickerView day = (NumberPickerView) ((ViewGroup) dialog.findViewById(R.id.calendar_view)).getChildAt(2);
        assertEquals("初一", day.getContentByCurrValue());
        day.smoothScrollToValue(0, 14, true);
        clickText(dialog, "确定");
        assertFalse(dialog.isShowing());
        assertEquals("[2023-04-05 癸卯年闰二月十五]", events.toString());
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
