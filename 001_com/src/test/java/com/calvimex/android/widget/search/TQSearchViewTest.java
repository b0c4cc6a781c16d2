package com.calvimex.android.widget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQSearchViewTest {

    @Test
    public void searchesOnlyValidIdNumbersAndReportsClearAndEmptyContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQSearchView view = new TQSearchView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_search_input_type, "2")
                .addAttribute(R.attr.tq_searchHint, "身份证号")
                .addAttribute(R.attr.tq_showClearIcon, "true")
                .build());
        final List<String> events = new ArrayList<>();
        view.setOnSearchClickListener(new ISearchListener() {
            @Override
            public void onSearchClick(String content) {
                events.add("search " + content);
            }
        });
        view.setOnClearClickListener(new IClearListener() {
            @Override
            public void onClearClick(String content) {
                events.add("clear " + content);
            }
        });
        view.setSearchContentNullListener(new ISearchContentNullListener() {
            @Override
            public void onSearchContentNullClick() {
                events.add("empty");
            }
        });

        view.setSearchContent("11010519491231002Y");
        view.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        view.setSearchContent("11010519491231002X");
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_clear).getVisibility());
        view.findViewById(R.id.tv_search).performClick();
        view.findViewById(R.id.btn_clear).performClick();
        assertEquals("", view.getSearchContent());
        assertEquals("search 11010519491231002X", events.get(0));
        assertTrue(events.contains("clear 11010519491231002X"));
        assertTrue(events.contains("empty"));

        // a box made in code takes the default look
        EditText inCode = new TQSearchView(activity).findViewById(R.id.edit_search);
        assertEquals(activity.getString(R.string.edit_hint), inCode.getHint().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.action_button_text_size), inCode.getTextSize(), 0f);
    }

    @Test
    public void idCardCheckTakesDateAndCheckCharacterIntoAccount() {
        assertTrue(IDCardValidate.validate_effective("11010519491231002X"));
        assertTrue(IDCardValidate.validate_effective("110105491231002"));
        assertFalse(IDCardValidate.validate_effective("110105194912310021"));
        assertFalse(IDCardValidate.validate_effective("110105194902300020"));
        assertFalse(IDCardValidate.validate_effective("1101051949"));
        assertFalse(IDCardValidate.validate_effective(null));
    }
}
