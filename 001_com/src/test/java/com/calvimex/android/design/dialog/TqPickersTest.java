package com.calvimex.android.design.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calvimex.android.design.dialog.timepick.ItqTimePickListener;
import com.google.android.material.tabs.TabLayout;
import com.calvimex.android.design.dialog.timepick.TqTimePickDialog;
import com.calvimex.android.design.dialog.wheelpick.ItemEntity;
import com.calvimex.android.design.dialog.wheelpick.ItqWheelPickListener;
import com.calvimex.android.design.dialog.wheelpick.WheelPickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TqPickersTest {

    @Test
    public void eachTimePickTypeReturnsTheShownPartsOfTheDefaultDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Date initial = new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 9, 10).getTime();
        String[] expected = {"2024年03月05日08时09分", "2024年03月05日", "03月05日08时09分", "08时09分",
                "08时09分10秒", "2024年03月05日08时09分10秒"};
        for (int type = 0; type < expected.length; type++) {
            final List<Object> picked = new ArrayList<>();
            TqTimePickDialog dialog = new TqTimePickDialog.Builder(activity)
                    .setType(type)
                    .setMinDate(new GregorianCalendar(2020, Calendar.JANUARY, 1).getTime())
                    .setMaxDate(new GregorianCalendar(2030, Calendar.DECEMBER, 31).getTime())
                    .setDefaultDate(initial)
                    .setOnPickListener(new ItqTimePickListener() {
                        @Override
                        public void onPickedClickListener(String pickedDateString, Date pickedDate) {
                            picked.add(pickedDateString);
                            picked.add(pickedDate);
                        }

                        @Override
                        public void onCancelClickListener() {
                        }
                    }).create();
            dialog.show();
            TqDialogsTest.idle();
            if (type == TqTimePickDialog.TYPE_YMD_HMS) {
                // the time wheels are laid out once their tab is shown
                ((TabLayout) dialog.findViewById(R.id.tabLayout)).getTabAt(1).select();
                TqDialogsTest.idle();
            }
            dialog.findViewById(R.id.ok).performClick();
            assertEquals("type " + type, expected[type], picked.get(0));
            Calendar date = Calendar.getInstance();
            date.setTime((Date) picked.get(1));
            assertEquals(8, date.get(Calendar.HOUR_OF_DAY));
            assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void wheelPickReturnsTheDefaultItemOfOneOrLinkedColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        ItqWheelPickListener listener = new ItqWheelPickListener() {
            @Override
            public void onPickedClickListener(String pickedDataName, String pickedDataValue, List<? extends ItemEntity> itemEntity) {
                picked.add(pickedDataName + "=" + pickedDataValue);
            }

            @Override
            public void onCancelClickListener() {
            }
        };
        List<ItemEntity> cities = Arrays.<ItemEntity>asList(TqDialogsTest.item("010", "北京"),
                TqDialogsTest.item("021", "上海"), TqDialogsTest.item("020", "广州"));
        new WheelPickUtil.Builder(activity)
                .setType(WheelPickUtil.LEVEL_1)
                .setTitleText("城市")
                .setLinkList(cities)
                .setDefaultList(Arrays.asList(cities.get(1)))
                .setItqWheelPickListener(listener)
                .create().show();
        TqDialogsTest.idle();
        assertEquals("城市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0), picked.get(0).contains("上海") && picked.get(0).contains("021"));
    }
}
