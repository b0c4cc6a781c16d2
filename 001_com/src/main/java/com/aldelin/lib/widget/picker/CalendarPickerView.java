package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day pickers over one date, shown in the Gregorian or in the lunar calendar.
 */
public class CalendarPickerView extends LinearLayout implements NumberPickerView.OnValueChangeListener {
    /** Calendar fields of the lunar year, month (negative for a leap month) and day. */
    public static final int LUNAR_YEAR = 801, LUNAR_MONTH = 802, LUNAR_DAY = 803;
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;
    /** ICU's Chinese extended year of the lunar year that starts in Gregorian year 0. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private final NumberPickerView mYearPicker;
    private final NumberPickerView mMonthPicker;
    private final NumberPickerView mDayPicker;
    private final LunarCalendar mCalendar = new LunarCalendar();
    private boolean mLunarMode;
    /** The months (ICU month, leap flag) of the lunar year on show. */
    private final List<int[]> mLunarMonths = new ArrayList<>();

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearPicker = addPicker(context);
        mMonthPicker = addPicker(context);
        mDayPicker = addPicker(context);
        init();
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void init() {
        init(Calendar.getInstance());
    }

    public void init(Calendar calendar) {
        mCalendar.setTimeInMillis(calendar.getTimeInMillis());
        refresh();
    }

    public void toGregorianMode() {
        mLunarMode = false;
        refresh();
    }

    public void toLunarMode() {
        mLunarMode = true;
        refresh();
    }

    public CalendarData getCalendarData() {
        return new CalendarData((Calendar) mCalendar.clone());
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (mLunarMode) {
            int year = MIN_YEAR + mYearPicker.getValue();
            List<int[]> months = lunarMonths(year);
            int[] month = months.get(Math.min(mMonthPicker.getValue(), months.size() - 1));
            ChineseCalendar lunar = new ChineseCalendar();
            lunar.clear();
            lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
            lunar.set(ChineseCalendar.MONTH, month[0]);
            lunar.set(ChineseCalendar.IS_LEAP_MONTH, month[1]);
            lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
            int day = Math.min(mDayPicker.getValue() + 1, lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH));
            lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
            mCalendar.setTimeInMillis(lunar.getTimeInMillis());
        } else {
            int year = MIN_YEAR + mYearPicker.getValue();
            int month = mMonthPicker.getValue();
            Calendar first = new GregorianCalendar(year, month, 1);
            int day = Math.min(mDayPicker.getValue() + 1, first.getActualMaximum(Calendar.DAY_OF_MONTH));
            mCalendar.set(year, month, day);
        }
        refresh();
    }

    private void refresh() {
        String[] years = new String[MAX_YEAR - MIN_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = mLunarMode ? CalendarUtils.getLunarNameOfYear(MIN_YEAR + i) + "(" + (MIN_YEAR + i) + ")" : String.valueOf(MIN_YEAR + i);
        }
        if (mLunarMode) {
            int year = mCalendar.get(LUNAR_YEAR);
            int month = mCalendar.get(LUNAR_MONTH);
            List<int[]> months = lunarMonths(year);
            String[] monthNames = new String[months.size()];
            int monthIndex = 0;
            for (int i = 0; i < monthNames.length; i++) {
                int[] m = months.get(i);
                monthNames[i] = (m[1] == 1 ? "闰" : "") + CalendarUtils.getLunarNameOfMonth(m[0] + 1) + "月";
                if (m[0] + 1 == Math.abs(month) && (m[1] == 1) == (month < 0)) {
                    monthIndex = i;
                }
            }
            ChineseCalendar lunar = new ChineseCalendar(mCalendar.getTime());
            String[] days = new String[lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = CalendarUtils.getLunarNameOfDay(i + 1);
            }
            show(years, year - MIN_YEAR, monthNames, monthIndex, days, mCalendar.get(LUNAR_DAY) - 1);
        } else {
            String[] months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1) + "月";
            }
            String[] days = new String[mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "日";
            }
            show(years, mCalendar.get(Calendar.YEAR) - MIN_YEAR, months, mCalendar.get(Calendar.MONTH), days, mCalendar.get(Calendar.DATE) - 1);
        }
    }

    private void show(String[] years, int year, String[] months, int month, String[] days, int day) {
        mYearPicker.setDisplayedValuesAndPickedIndex(years, year, true);
        mMonthPicker.setDisplayedValuesAndPickedIndex(months, month, true);
        mDayPicker.setDisplayedValuesAndPickedIndex(days, day, true);
    }

    /** The months of a lunar year in order, a leap month after the month it repeats. */
    private List<int[]> lunarMonths(int year) {
        mLunarMonths.clear();
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        while (lunar.get(ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
            mLunarMonths.add(new int[]{lunar.get(ChineseCalendar.MONTH), lunar.get(ChineseCalendar.IS_LEAP_MONTH)});
            lunar.add(ChineseCalendar.MONTH, 1);
        }
        return mLunarMonths;
    }

    /** A Gregorian calendar that also answers LUNAR_YEAR, LUNAR_MONTH and LUNAR_DAY. */
    private static class LunarCalendar extends GregorianCalendar {
        @Override
        public int get(int field) {
            if (field < LUNAR_YEAR || field > LUNAR_DAY) {
                return super.get(field);
            }
            ChineseCalendar lunar = new ChineseCalendar(new Date(getTimeInMillis()));
            if (field == LUNAR_YEAR) {
                return lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
            }
            if (field == LUNAR_MONTH) {
                int month = lunar.get(ChineseCalendar.MONTH) + 1;
                return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month;
            }
            return lunar.get(ChineseCalendar.DAY_OF_MONTH);
        }
    }

    public static class CalendarData {
        private final Calendar mCalendar;

        CalendarData(Calendar calendar) {
            mCalendar = calendar;
        }

        public Calendar getCalendar() {
            return mCalendar;
        }
    }
}
