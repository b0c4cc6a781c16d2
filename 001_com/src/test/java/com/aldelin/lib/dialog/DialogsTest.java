package com.aldelin.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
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
}
