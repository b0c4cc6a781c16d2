/*
 * A compound view that inflates a layout holding three NumberPickerView columns for hours, minutes
 * and seconds, and styles them alike. The constructors read styled attributes into fields first,
 * then initInternal applies those fields to every column, so that order matters. One of
 * initHMSTime, initHMTime or initMSTime sets the column ranges and starting values and caches a
 * formatted string. getSelectTime rebuilds that string from whichever columns are visible. The
 * color setters apply one theme color and one normal color to all three columns.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelin.lib.widget.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends LinearLayout implements NumberPickerView.OnValueChangeListener {

    private static final int DEFAULT_NORMAL_TEXT_COLOR = 0xff555555;
    private static final int DEFAULT_SELECT_COLOR = 0xffee5544;

    private NumberPickerView mHourPickerView;
    private NumberPickerView mMinutePickerView;
    private NumberPickerView mSecondPickerView;

    private int mSelectedTextColor = DEFAULT_SELECT_COLOR;
    private int mNormalTextColor = DEFAULT_NORMAL_TEXT_COLOR;
    private int mNormalTextSize = 0;
    private int mSelectTextSize = 0;
    private int mHintTextSize = 0;

    /**
     * Left at 0 and false when the attribute is absent, because initAttr only visits attributes
     * that are actually set. The defaults passed to getInt and getBoolean there are never used.
     */
    private int mShowCount;
    private boolean mShowDivider;


    /**
     * Reads no attributes, so the columns get the field defaults: the two default colors, sizes of
     * 0, a show count of 0 and no divider.
     */
    public TimePickerView(Context context) {
        super(context);
        initInternal(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initInternal(context);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        // The view is inflated without a root and then added with -1 (MATCH_PARENT) for both width
        // and height, centered horizontally.
        View contentView = inflate(context, R.layout.layout_picker_time, null);
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(contentView, lp);

        mHourPickerView = contentView.findViewById(R.id.picker_hour);
        mMinutePickerView = contentView.findViewById(R.id.picker_minute);
        mSecondPickerView = contentView.findViewById(R.id.picker_second);

        //添加监听
        mHourPickerView.setOnValueChangedListener(this);
        mMinutePickerView.setOnValueChangedListener(this);
        mSecondPickerView.setOnValueChangedListener(this);

        mHourPickerView.setNormalTextSize(mNormalTextSize);
        mMinutePickerView.setNormalTextSize(mNormalTextSize);
        mSecondPickerView.setNormalTextSize(mNormalTextSize);

        mHourPickerView.setSelectTextSize(mSelectTextSize);
        mMinutePickerView.setSelectTextSize(mSelectTextSize);
        mSecondPickerView.setSelectTextSize(mSelectTextSize);

        mHourPickerView.setHintTextSize(mHintTextSize);
        mMinutePickerView.setHintTextSize(mHintTextSize);
        mSecondPickerView.setHintTextSize(mHintTextSize);

        mHourPickerView.setShowCount(mShowCount);
        mMinutePickerView.setShowCount(mShowCount);
        mSecondPickerView.setShowCount(mShowCount);

        mHourPickerView.setShowDivider(mShowDivider);
        mMinutePickerView.setShowDivider(mShowDivider);
        mSecondPickerView.setShowDivider(mShowDivider);

        // Runs last because it needs all three pickers to be looked up already.
        setColor(mSelectedTextColor,mNormalTextColor);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // getIndexCount and getIndex walk only the attributes present in the XML, so missing ones
        // keep their field values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TimePickerView_time_NormalTextColor) {
                mNormalTextColor = a.getColor(attr, DEFAULT_NORMAL_TEXT_COLOR);
            } else if (attr == R.styleable.TimePickerView_time_SelectedColor) {
                mSelectedTextColor = a.getColor(attr, DEFAULT_SELECT_COLOR);
            } else if (attr == R.styleable.TimePickerView_time_NormalTextSize) {
                mNormalTextSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TimePickerView_time_SelectedTextSize) {
                mSelectTextSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TimePickerView_time_HintTextSize) {
                mHintTextSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TimePickerView_time_ShowCount) {
                mShowCount = a.getInt(attr, 3);
            } else if (attr == R.styleable.TimePickerView_time_ShowDivider) {
                mShowDivider = a.getBoolean(attr, true);
            }
        }
        // Returns the TypedArray to the framework. It must not be used after this call.
        a.recycle();
    }

    /**
     * The last formatted time. getSelectTime returns it unchanged when the whole view is GONE or
     * when the column visibilities match none of its three cases.
     */
    private String mResultTime;

    public void initHMSTime() {
        initHMSTime(null);
    }

    public void initHMSTime(Calendar c) {
        // The current time is the default and is replaced when c is given. Only hour, minute and
        // second are read, so the date in c does not matter.
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);

        if (c != null) {
            h = c.get(Calendar.HOUR_OF_DAY);
            m = c.get(Calendar.MINUTE);
            s = c.get(Calendar.SECOND);
        }

        // Ranges are 0 to 23 for hours and 0 to 59 for minutes and seconds.
        setData(mHourPickerView, 0, 23, h);
        setData(mMinutePickerView, 0, 59, m);
        setData(mSecondPickerView, 0, 59, s);

        // Pads each part below 10 with a leading zero. For example, h 7, m 5 and s 30 give
        // "07:05:30".
        mResultTime = (h < 10 ? String.valueOf("0" + h) : String.valueOf(h)) + ":" +
                (m < 10 ? String.valueOf("0" + m) : String.valueOf(m)) + ":" +
                (s < 10 ? String.valueOf("0" + s) : String.valueOf(s));
    }


    public void initHMTime() {
        initHMTime(null);
    }

    /**
     * Leaves the seconds column untouched. getSelectTime produces "HH:mm" only when the seconds
     * column is set to GONE with setPickerSecondVisibility.
     */
    public void initHMTime(Calendar c) {
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        if (c != null) {
            h = c.get(Calendar.HOUR_OF_DAY);
            m = c.get(Calendar.MINUTE);
        }

        setData(mHourPickerView, 0, 23, h);
        setData(mMinutePickerView, 0, 59, m);

        mResultTime = (h < 10 ? String.valueOf("0" + h) : String.valueOf(h)) + ":" +
                (m < 10 ? String.valueOf("0" + m) : String.valueOf(m));
    }

    public void initMSTime() {
        initMSTime(null);
    }

    /**
     * Leaves the hour column untouched. getSelectTime produces "mm:ss" only when the hour column
     * is GONE.
     */
    public void initMSTime(Calendar c) {
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);

        if (c != null) {
            m = c.get(Calendar.MINUTE);
            s = c.get(Calendar.SECOND);
        }

        setData(mMinutePickerView, 0, 59, m);
        setData(mSecondPickerView, 0, 59, s);

        // For example, m 9 and s 0 give "09:00".
        mResultTime = (m < 10 ? String.valueOf("0" + m) : String.valueOf(m)) + ":" +
                (s < 10 ? String.valueOf("0" + s) : String.valueOf(s));
    }

    /**
     * Sets the bounds before the value so the value is applied against the new range.
     */
    private void setData(NumberPickerView picker, int minValue, int maxValue, int value) {
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
    }

    /**
     * 获取所有的时间
     */
    public String getSelectTime() {
        // A hidden view is not read; it returns the string cached by an init method or by an
        // earlier call.
        if (getVisibility() == View.GONE) {
            return mResultTime;
        }

        // Uses each picker's displayed content for its current value, so the output follows the
        // picker's own text rather than the padding used in the init methods.
        String hour = mHourPickerView.getContentByCurrValue();
        String minute = mMinutePickerView.getContentByCurrValue();
        String second = mSecondPickerView.getContentByCurrValue();

        // Only three visibility patterns are handled: all visible, hour GONE, or second GONE. Any
        // other mix, such as one column INVISIBLE, leaves mResultTime as it was.
        if (mHourPickerView.getVisibility() == View.VISIBLE &&
                mMinutePickerView.getVisibility() == View.VISIBLE &&
                mSecondPickerView.getVisibility() == View.VISIBLE) {
            mResultTime = hour + ":" + minute + ":" + second;
        }

        if (mHourPickerView.getVisibility() == View.GONE &&
                mMinutePickerView.getVisibility() == View.VISIBLE &&
                mSecondPickerView.getVisibility() == View.VISIBLE) {
            mResultTime = minute + ":" + second;
        }

        if (mHourPickerView.getVisibility() == View.VISIBLE &&
                mMinutePickerView.getVisibility() == View.VISIBLE &&
                mSecondPickerView.getVisibility() == View.GONE) {
            mResultTime = hour + ":" + minute;
        }

        return mResultTime;
    }

    /**
     * themeColor drives the selected text, hint and divider colors, while normalColor drives
     * unselected text only.
     */
    public void setColor(int themeColor, int normalColor) {
        setThemeColor(themeColor);
        setNormalColor(normalColor);
    }

    /**
     * 设置主题色，例如底部的线和选中文字的颜色
     */
    public void setThemeColor(int themeColor) {
        mHourPickerView.setSelectedTextColor(themeColor);
        mHourPickerView.setHintTextColor(themeColor);
        mHourPickerView.setDividerColor(themeColor);

        mMinutePickerView.setSelectedTextColor(themeColor);
        mMinutePickerView.setHintTextColor(themeColor);
        mMinutePickerView.setDividerColor(themeColor);

        mSecondPickerView.setSelectedTextColor(themeColor);
        mSecondPickerView.setHintTextColor(themeColor);
        mSecondPickerView.setDividerColor(themeColor);
    }

    /**
     * 设置正常未选中时字体的颜色
     */
    public void setNormalColor(int normalColor) {
        mHourPickerView.setNormalTextColor(normalColor);
        mMinutePickerView.setNormalTextColor(normalColor);
        mSecondPickerView.setNormalTextColor(normalColor);
    }

    /**
     * Registered on all three columns but does nothing. The selection is read on demand in
     * getSelectTime instead.
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

    }

    /**
     * 获取第一个 选择时间的自定义控件 小时
     */
    public NumberPickerView getNumberPickerHour() {
        return mHourPickerView;
    }

    /**
     * 获取第二个 选择时间的自定义控件 分钟
     */
    public NumberPickerView getNumberPickerMinute() {
        return mMinutePickerView;
    }

    /**
     * 获取第三个  选择时间的自定义控件 秒针
     */
    public NumberPickerView getNumberPickerSecond() {
        return mSecondPickerView;
    }

    /**
     * 设置 选择时间的自定义控件 小时时间的控件的可见性
     */
    public void setPickerHourVisibility(int visibility) {
        setNumberPickerVisibility(mHourPickerView, visibility);
    }

    /**
     * 设置 选择时间的自定义控件 分钟时间的控件的可见性
     */
    public void setPickerMinuteVisibility(int visibility) {
        setNumberPickerVisibility(mMinutePickerView, visibility);
    }

    /**
     * 设置 选择时间的自定义控件 秒针时间的控件的可见性
     */
    public void setPickerSecondVisibility(int visibility) {
        setNumberPickerVisibility(mSecondPickerView, visibility);
    }

    /**
     * Ignores a value equal to the current visibility and any value other than GONE, VISIBLE or
     * INVISIBLE.
     */
    public void setNumberPickerVisibility(NumberPickerView view, int visibility) {
        if (view.getVisibility() == visibility) return;
        if (visibility == View.GONE || visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            view.setVisibility(visibility);
        }
    }
}
