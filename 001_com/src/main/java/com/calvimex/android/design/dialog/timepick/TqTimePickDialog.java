/*
 * Shows a bottom-anchored dialog of snapping RecyclerView wheels for picking a date, a time or
 * both, and reports the choice as a joined label string and as a parsed Date. The type constant
 * decides which wheels show; in the year-month-day-hour-minute-second type, two tabs switch
 * between a date group and a time group and carry the current values as their text. Every wheel
 * list has two blank entries at each end, and the selected value is read as the entry at two plus
 * the first visible position. When the year wheel stops, the month list is rebuilt, and when the
 * year or month wheel stops, the day list is rebuilt, both narrowed to the optional min and max
 * dates. The nested Builder collects settings and hands them to the dialog through an ItqPick that
 * reads the builder's fields.
 */
package com.calvimex.android.design.dialog.timepick;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.calvimex.android.design.dialog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A Dialog whose whole setup runs in the constructor; the wheel lists, their layout managers and
 * the calendars are fields because the scroll listeners, the tab listener and the two result
 * methods all read them after construction.
 */
public class TqTimePickDialog extends Dialog {
    /**
     * mType holds one of these values: showType uses it to choose visible wheels, the scroll
     * listeners rewrite tab labels only for TYPE_YMD_HMS, and getCurrentPickedTime uses it to
     * choose which labels to join.
     */
    public static final int TYPE_YMD_HM = 0;//年月日 时分
    public static final int TYPE_YMD = 1;//年月日
    public static final int TYPE_MD_HM = 2;//月日 时分
    public static final int TYPE_HM = 3;//时分
    public static final int TYPE_HMS = 4;//时分秒
    public static final int TYPE_YMD_HMS = 5;//年月日 时分秒

    private RecyclerView mRvYear, mRvMonth, mRvDay, mRvHour, mRvMinute, mRvSecond;
    /**
     * mCalendar holds the default date, or the construction time when none is given, and supplies
     * values for wheels that are hidden; the max and min calendars stay null unless the matching
     * bound date is set, so their reads are guarded by a null check on the ItqPick date.
     */
    private Calendar mCalendar, mMaxCalender, mMinCalender;
    /**
     * The year wheel spans minYear to maxYear inclusive; the defaults 1900 and 2200 give 301 year
     * rows, and a set min or max date replaces the matching end with that date's year.
     */
    private int minYear = 1900, maxYear = 2200, mType;

    /**
     * These fields hold this dialog's own listener and settings.
     */
    private ItqTimePickListener mListener;
    private ItqPick mPick;
    /**
     * Each list is laid out as two blank entries, the labels, then two blank entries. monthList
     * and dayList are cleared and refilled in place, and these same list objects were handed to
     * their PickAdapters, which are then notified.
     */
    private List<String> yearList, monthList, dayList, hourList, minList, secondList;
    /**
     * The layout managers are kept so the selected row can be read back through
     * findFirstVisibleItemPosition or findFirstCompletelyVisibleItemPosition.
     */
    private LinearLayoutManager yearLayoutManager, monthLayoutManger, dayLayoutManger, hourLayoutManger, minLayoutManger, secLayoutManger;
    /**
     * Only the month and day adapters are kept as fields, because refreshMonth and refreshDay must
     * notify them after changing their lists; the other adapters stay local to initView.
     */
    private PickAdapter mMonthPickAdapter, mDayPickAdapter;
    private TabLayout mTabLayout;
    private Context mContext;

    /**
     * itqPick is dereferenced at once in initView, so it must not be null; listener may be null,
     * in which case the buttons fire no callback.
     */
    public TqTimePickDialog(@NonNull Context context, int type, ItqTimePickListener listener, ItqPick itqPick) {
        super(context, R.style.TQDialog);
        mContext = context;
        mListener = listener;
        mPick = itqPick;
        mType = type;
        initView();
    }

    /**
     * Builds the dialog in a fixed order: window layout, button and colour styling, calendars and
     * year bounds, visible wheels, click listeners, wheel lists and scroll listeners, and finally
     * the initial scroll positions. If the dialog has no window, setup stops at that check and no
     * views are bound.
     */
    private void initView() {
        setContentView(R.layout.dialog_tq_time_pick);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Anchors the dialog to the bottom of the screen at full width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView mCancel = findViewById(R.id.cancel);
        TextView mOk = findViewById(R.id.ok);
        mTabLayout = findViewById(R.id.tabLayout);
        mRvYear = findViewById(R.id.rv_y);
        mRvMonth = findViewById(R.id.rv_mon);
        mRvDay = findViewById(R.id.rv_d);
        mRvHour = findViewById(R.id.rv_h);
        mRvMinute = findViewById(R.id.rv_m);
        mRvSecond = findViewById(R.id.rv_s);

        FrameLayout flTopControl = findViewById(R.id.fl_top_control);
        FrameLayout flWheel = findViewById(R.id.fl_wheel);
        // Button texts are replaced only when a non-empty text is supplied, so null or "" keeps
        // the layout's own text.
        if (!TextUtils.isEmpty(mPick.getTopLeftBtnText())) {
            mCancel.setText(mPick.getTopLeftBtnText());
        }
        if (!TextUtils.isEmpty(mPick.getTopRightBtnText())) {
            mOk.setText(mPick.getTopRightBtnText());
        }
        // 左右按钮的字体大小
        if (mPick.getTopLeftTextSize() != 0) {
            // The size value is a dimension resource id, not a size; getDimension returns pixels,
            // hence COMPLEX_UNIT_PX. A value of 0 means unset and keeps the layout size.
            mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(mPick.getTopLeftTextSize()));
        }
        if (mPick.getTopRightTextSize() != 0) {
            mOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(mPick.getTopRightTextSize()));
        }
        // 左右按钮颜色
        if (mPick.getLeftBtnTextColor() != 0) {
            // Colour values are colour resource ids resolved through ContextCompat.getColor; 0
            // means unset.
            mCancel.setTextColor(ContextCompat.getColor(mContext, mPick.getLeftBtnTextColor()));
        }
        if (mPick.getRightBtnTextColor() != 0) {
            mOk.setTextColor(ContextCompat.getColor(mContext, mPick.getRightBtnTextColor()));
        }

        // 顶部控制栏背景色
        if (mPick.getTopControlBackGroundColor() != 0) {
            // The same colour is applied to both the top bar and the tab strip so the tabs blend
            // into the bar.
            flTopControl.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getTopControlBackGroundColor()));
            mTabLayout.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getTopControlBackGroundColor()));
        }
        // 滚轮背景色
        if (mPick.getWheelBackGroundColor() != 0) {
            flWheel.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getWheelBackGroundColor()));
        }
        // tab指示器
        if (mPick.getTabIndicatorColor() != 0) {
            mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, mPick.getTabIndicatorColor()));
        }

        // The default date decides the starting position of every wheel and fills in fields whose
        // wheels are hidden.
        Date mDate;
        if (mPick.getDefaultDate() != null) {
            mDate = mPick.getDefaultDate();
        } else {
            mDate = new Date();
        }
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        Log.i("csc", "" + mCalendar.getTime());
        Log.i("csc", "" + (mCalendar.get(Calendar.MONTH) + 1));
        // Only the year of each bound is used here; the bound month and day are applied later by
        // refreshMonth and refreshDay once the year wheel has a value.
        if (mPick.getMaxDate() != null) {
            Date mMaxDate = mPick.getMaxDate();
            mMaxCalender = Calendar.getInstance();
            mMaxCalender.setTime(mMaxDate);

            maxYear = mMaxCalender.get(Calendar.YEAR);
        }
        if (mPick.getMinDate() != null) {
            Date mMinDate = mPick.getMinDate();
            mMinCalender = Calendar.getInstance();
            mMinCalender.setTime(mMinDate);
            minYear = mMinCalender.get(Calendar.YEAR);
        }
        // showType has to run at this point: it needs mCalendar for the tab labels, and the scroll
        // positioning at the end of initView checks the visibility it sets.
        showType();
        // Cancel dismisses first and then notifies the listener, if one is set.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onCancelClickListener();
            }
        });
        // Both results are read from the wheels before dismiss. The dialog is dismissed on confirm
        // only when a listener is set; with no listener the confirm button does nothing.
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPickedClickListener(getCurrentPickedTime(), getPickedDate());
                    dismiss();
                }
            }
        });
        //年
        yearList = new ArrayList<>();
        // The two blank entries at each end let the first and last real values reach the row that
        // is read as the selection, two rows below the first visible row.
        yearList.add("");
        yearList.add("");
        // With the defaults, 2200 - 1900 + 1 = 301 labels from "1900年" to "2200年", so year y sits
        // at index y - minYear + 2.
        for (int i = 0; i < maxYear - minYear + 1; i++) {
            yearList.add((minYear + i) + "年");
        }
        yearList.add("");
        yearList.add("");
        // The same text colour and size are passed to every wheel adapter.
        PickAdapter mOnePickAdapter = new PickAdapter(mContext, yearList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        yearLayoutManager = new LinearLayoutManager(mContext);
        mRvYear.setLayoutManager(yearLayoutManager);
        mRvYear.setAdapter(mOnePickAdapter);
        // The snap helper settles a fling on a whole row, so the idle state reached by the
        // listeners below has one row in the selection slot.
        LinearSnapHelper yearSnapHelper = new LinearSnapHelper();
        yearSnapHelper.attachToRecyclerView(mRvYear);
        //月
        monthList = new ArrayList<>();
        monthList.add("");
        monthList.add("");
        // Months are zero-padded, e.g. "03月", and at first all twelve are listed; refreshMonth may
        // later narrow the list.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                monthList.add("0" + i + "月");
            } else {
                monthList.add(i + "月");
            }
        }
        monthList.add("");
        monthList.add("");
        mMonthPickAdapter = new PickAdapter(mContext, monthList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        monthLayoutManger = new LinearLayoutManager(mContext);
        mRvMonth.setLayoutManager(monthLayoutManger);
        mRvMonth.setAdapter(mMonthPickAdapter);
        LinearSnapHelper monthSnapHelper = new LinearSnapHelper();
        monthSnapHelper.attachToRecyclerView(mRvMonth);
        // Rebuilds the dependent wheels only when scrolling settles, not on every scroll step.
        mRvYear.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // refreshMonth must run before refreshDay, because refreshDay reads the month
                // value out of the rebuilt monthList.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshMonth();
                    refreshDay();
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                        if (tab1 != null) {
                            tab1.setText(getYmd());
                        }
                    }
                }
            }
        });

        // The month wheel rebuilds days both when it settles and, while dayList is still empty, on
        // any scroll event; dayList is created empty and refreshDay is its only filler.
        mRvMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dayList.size() == 0) {
                    refreshDay();
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                        if (tab1 != null) {
                            tab1.setText(getYmd());
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshDay();
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                        if (tab1 != null) {
                            tab1.setText(getYmd());
                        }
                    }
                }
            }
        });

        // The day wheel changes nothing else; in TYPE_YMD_HMS it only refreshes the date tab's
        // label.
        mRvDay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                        if (tab1 != null) {
                            tab1.setText(getYmd());
                        }

                    }
                }
            }
        });

        // The hour, minute and second wheels update tab 1, the time tab, in the same way.
        mRvHour.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
                        if (tab1 != null) {
                            tab1.setText(getHms());
                        }

                    }
                }
            }
        });
        mRvMinute.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
                        if (tab1 != null) {
                            tab1.setText(getHms());
                        }

                    }
                }
            }
        });
        mRvSecond.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mType == TYPE_YMD_HMS) {
                        TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
                        if (tab1 != null) {
                            tab1.setText(getHms());
                        }
                    }
                }
            }
        });
        //天
        dayList = new ArrayList<>();
        // dayList starts with no entries, not even padding, until refreshDay runs from one of the
        // scroll listeners.
        mDayPickAdapter = new PickAdapter(mContext, dayList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        mRvDay.setAdapter(mDayPickAdapter);
        dayLayoutManger = new LinearLayoutManager(mContext);
        mRvDay.setLayoutManager(dayLayoutManger);
        LinearSnapHelper daySnapHelper = new LinearSnapHelper();
        daySnapHelper.attachToRecyclerView(mRvDay);

        //时
        hourList = new ArrayList<>();
        hourList.add("");
        hourList.add("");
        // Hours 0 to 23 become "00时" to "23时", so hour h sits at index h + 2; minutes and seconds
        // below follow the same rule over 0 to 59.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i + "时");
            } else {
                hourList.add(i + "时");
            }
        }
        hourList.add("");
        hourList.add("");
        PickAdapter mHourPickAdapter = new PickAdapter(mContext, hourList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        mRvHour.setAdapter(mHourPickAdapter);
        hourLayoutManger = new LinearLayoutManager(mContext);
        mRvHour.setLayoutManager(hourLayoutManger);
        LinearSnapHelper hourSnapHelper = new LinearSnapHelper();
        hourSnapHelper.attachToRecyclerView(mRvHour);
        //分
        minList = new ArrayList<>();
        minList.add("");
        minList.add("");
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i + "分");
            } else {
                minList.add(i + "分");
            }
        }
        minList.add("");
        minList.add("");
        PickAdapter mMinPickAdapter = new PickAdapter(mContext, minList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        mRvMinute.setAdapter(mMinPickAdapter);
        minLayoutManger = new LinearLayoutManager(mContext);
        mRvMinute.setLayoutManager(minLayoutManger);
        LinearSnapHelper minuteSnapHelper = new LinearSnapHelper();
        minuteSnapHelper.attachToRecyclerView(mRvMinute);
        //秒
        secondList = new ArrayList<>();
        secondList.add("");
        secondList.add("");
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                secondList.add("0" + i + "秒");
            } else {
                secondList.add(i + "秒");
            }
        }
        secondList.add("");
        secondList.add("");
        PickAdapter mSecPickAdapter = new PickAdapter(mContext, secondList, mPick.getWheelContentTextColor(), mPick.getWheelContentTextSize());
        mRvSecond.setAdapter(mSecPickAdapter);
        secLayoutManger = new LinearLayoutManager(mContext);
        mRvSecond.setLayoutManager(secLayoutManger);
        LinearSnapHelper secSnapHelper = new LinearSnapHelper();
        secSnapHelper.attachToRecyclerView(mRvSecond);
        // Scrolling item k to the top puts item k + 2 in the selection row. For the year, k = year
        // - minYear places the label of that year there; e.g. minYear 1900 and year 1905 scroll
        // item 5 to the top and read index 7, "1905年".
        if (mRvYear.getVisibility() == View.VISIBLE) {
            int year = mCalendar.get(Calendar.YEAR);
            yearLayoutManager.scrollToPositionWithOffset(year - minYear, 0);
        }
        if (mRvMonth.getVisibility() == View.VISIBLE) {
            int month = mCalendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so month index m scrolled to the top puts "m + 1" in
            // the selection row while monthList still holds all twelve months.
            monthLayoutManger.scrollToPositionWithOffset(month, 0);
        }
        if (mRvDay.getVisibility() == View.VISIBLE) {
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            // day - 1 matches a day list whose labels begin at "01日".
            dayLayoutManger.scrollToPositionWithOffset(day - 1, 0);
        }
        // In TYPE_YMD_HMS the time wheels start GONE, so the type check makes sure they are still
        // positioned for when the time tab is shown.
        if (mRvHour.getVisibility() == View.VISIBLE || mType == TYPE_YMD_HMS) {
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            hourLayoutManger.scrollToPositionWithOffset(hour, 0);
        }
        if (mRvMinute.getVisibility() == View.VISIBLE || mType == TYPE_YMD_HMS) {
            int minute = mCalendar.get(Calendar.MINUTE);
            minLayoutManger.scrollToPositionWithOffset(minute, 0);
        }
        if (mRvSecond.getVisibility() == View.VISIBLE || mType == TYPE_YMD_HMS) {
            int second = mCalendar.get(Calendar.SECOND);
            secLayoutManger.scrollToPositionWithOffset(second, 0);
        }
    }

    /**
     * Shows and hides the six wheels for mType; only TYPE_YMD_HMS adds tabs and a tab listener,
     * and any value outside the six constants leaves the layout's own visibility.
     */
    private void showType() {
        switch (mType) {
            case TYPE_YMD_HMS:
                // The initial tab labels come from mCalendar without zero padding, e.g. "9时5分0秒",
                // while labels rebuilt from the wheels are padded, e.g. "09时05分00秒".
                mTabLayout.addTab(mTabLayout.newTab().setText(mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日"));
                mTabLayout.addTab(mTabLayout.newTab().setText(mCalendar.get(Calendar.HOUR_OF_DAY) + "时" + mCalendar.get(Calendar.MINUTE) + "分" + mCalendar.get(Calendar.SECOND) + "秒"));
                mTabLayout.setVisibility(View.VISIBLE);
                mRvYear.setVisibility(View.VISIBLE);
                mRvMonth.setVisibility(View.VISIBLE);
                mRvDay.setVisibility(View.VISIBLE);
                mRvHour.setVisibility(View.GONE);
                mRvMinute.setVisibility(View.GONE);
                mRvSecond.setVisibility(View.GONE);
                // Tab 0 shows the date wheels and tab 1 the time wheels; hidden wheels keep their
                // scroll position, which getCurrentPickedTime and getPickedDate still read in this
                // type.
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            mRvYear.setVisibility(View.VISIBLE);
                            mRvMonth.setVisibility(View.VISIBLE);
                            mRvDay.setVisibility(View.VISIBLE);
                            mRvHour.setVisibility(View.GONE);
                            mRvMinute.setVisibility(View.GONE);
                            mRvSecond.setVisibility(View.GONE);
                            tab.setText(getYmd());
                        } else {
                            mRvYear.setVisibility(View.GONE);
                            mRvMonth.setVisibility(View.GONE);
                            mRvDay.setVisibility(View.GONE);
                            mRvHour.setVisibility(View.VISIBLE);
                            mRvMinute.setVisibility(View.VISIBLE);
                            mRvSecond.setVisibility(View.VISIBLE);
                            tab.setText(getHms());
                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    // Reselection repeats the selection logic, so tapping the current tab also
                    // refreshes its label from the wheels.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            mRvYear.setVisibility(View.VISIBLE);
                            mRvMonth.setVisibility(View.VISIBLE);
                            mRvDay.setVisibility(View.VISIBLE);
                            mRvHour.setVisibility(View.GONE);
                            mRvMinute.setVisibility(View.GONE);
                            mRvSecond.setVisibility(View.GONE);
                            tab.setText(getYmd());
                        } else {
                            mRvYear.setVisibility(View.GONE);
                            mRvMonth.setVisibility(View.GONE);
                            mRvDay.setVisibility(View.GONE);
                            mRvHour.setVisibility(View.VISIBLE);
                            mRvMinute.setVisibility(View.VISIBLE);
                            mRvSecond.setVisibility(View.VISIBLE);
                            tab.setText(getHms());
                        }
                    }
                });
                break;
            // The remaining types use the wheels without tabs; the tab layout's visibility is not
            // changed for them.
            case TYPE_YMD:
                mRvYear.setVisibility(View.VISIBLE);
                mRvMonth.setVisibility(View.VISIBLE);
                mRvDay.setVisibility(View.VISIBLE);
                mRvHour.setVisibility(View.GONE);
                mRvMinute.setVisibility(View.GONE);
                mRvSecond.setVisibility(View.GONE);
                break;
            case TYPE_HM:
                mRvYear.setVisibility(View.GONE);
                mRvMonth.setVisibility(View.GONE);
                mRvDay.setVisibility(View.GONE);
                mRvHour.setVisibility(View.VISIBLE);
                mRvMinute.setVisibility(View.VISIBLE);
                mRvSecond.setVisibility(View.GONE);
                break;
            case TYPE_MD_HM:
                mRvYear.setVisibility(View.GONE);
                mRvMonth.setVisibility(View.VISIBLE);
                mRvDay.setVisibility(View.VISIBLE);
                mRvHour.setVisibility(View.VISIBLE);
                mRvMinute.setVisibility(View.VISIBLE);
                mRvSecond.setVisibility(View.GONE);
                break;
            case TYPE_HMS:
                mRvYear.setVisibility(View.GONE);
                mRvMonth.setVisibility(View.GONE);
                mRvDay.setVisibility(View.GONE);
                mRvHour.setVisibility(View.VISIBLE);
                mRvMinute.setVisibility(View.VISIBLE);
                mRvSecond.setVisibility(View.VISIBLE);
                break;
            case TYPE_YMD_HM:
                mRvYear.setVisibility(View.VISIBLE);
                mRvMonth.setVisibility(View.VISIBLE);
                mRvDay.setVisibility(View.VISIBLE);
                mRvHour.setVisibility(View.VISIBLE);
                mRvMinute.setVisibility(View.VISIBLE);
                mRvSecond.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads the selected year as minYear plus the first completely visible year position, e.g.
     * minYear 1900 and position 5 give 1905 because the selection row is index 7, "1905年". The
     * month list is then rebuilt between the bounds for that year.
     */
    private void refreshMonth() {
        int currentYear = minYear + yearLayoutManager.findFirstCompletelyVisibleItemPosition();
        monthList.clear();
        monthList.add("");
        monthList.add("");
        int maxMonth = 12;
        int minMonth = 1;
        // A bound narrows months only when it falls in the selected year; with both bounds in that
        // year, both ends narrow.
        if (mPick.getMaxDate() != null && mMaxCalender.get(Calendar.YEAR) == currentYear) {
            maxMonth = mMaxCalender.get(Calendar.MONTH) + 1;
        }
        if (mPick.getMinDate() != null && mMinCalender.get(Calendar.YEAR) == currentYear) {
            minMonth = mMinCalender.get(Calendar.MONTH) + 1;
        }
        // For example, a min date in April of the selected year gives a list from "04月" to "12月",
        // nine labels plus four blanks.
        for (int i = minMonth; i <= maxMonth; i++) {
            if (i < 10) {
                monthList.add("0" + i + "月");
            } else {
                monthList.add(i + "月");
            }
        }
        monthList.add("");
        monthList.add("");
        mMonthPickAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the day list for the selected year and month, using the month's length, then
     * narrowing to the min and max dates when they fall in that month.
     */
    private synchronized void refreshDay() {
        /**
         * 计算年份，通过具体的下标确定
         */
        int currentYear = minYear + yearLayoutManager.findFirstCompletelyVisibleItemPosition();
        /**
         * 计算月份，通过具体的下标确定
         */
        int currentMonthWheel = monthLayoutManger.findFirstVisibleItemPosition();
        // If no month row is visible, or the position is past the end of the list, the position is
        // reset to 0, so index 2, the first month label, is read.
        if (currentMonthWheel < 0 || currentMonthWheel + 2 >= monthList.size()) {
            currentMonthWheel = 0;
        }
        // The month is taken from the label text rather than from the position, because
        // refreshMonth may have made the list start at a month other than 01.
        String currentMonthValue = monthList.get(currentMonthWheel + 2);
        // A blank padding entry falls back to January.
        if ("".equals(currentMonthValue)) {
            currentMonthValue = "1月";
        }
        // Strips the suffix and parses the number, e.g. "04月" gives 4.
        int currentMonth = Integer.parseInt(currentMonthValue.replace("月", ""));
        int maxDayLength;
        int minDayLength = 1;
        switch (currentMonth) {
            case 2:
                // Gregorian leap rule: 1904 is a leap year, 1900 is not because it divides by 100
                // but not by 400, and 2000 is, because it divides by 400.
                boolean isLeapYear = (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0);
                if (isLeapYear) {
                    maxDayLength = 29;
                } else {
                    maxDayLength = 28;
                }
                break;
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                maxDayLength = 31;
                break;
            case 1:
                maxDayLength = 31;
                break;
            default:
                maxDayLength = 30;
                break;
        }
        // Within the bound month the bound's day of the month replaces the end of the range, e.g.
        // a max date on the 15th keeps days 01 to 15.
        if (mPick.getMaxDate() != null && mMaxCalender.get(Calendar.YEAR) == currentYear && mMaxCalender.get(Calendar.MONTH) + 1 == currentMonth) {
            maxDayLength = mMaxCalender.get(Calendar.DATE);
        }
        if (mPick.getMinDate() != null && mMinCalender.get(Calendar.YEAR) == currentYear && mMinCalender.get(Calendar.MONTH) + 1 == currentMonth) {
            minDayLength = mMinCalender.get(Calendar.DATE);
        }
        dayList.clear();
        dayList.add("");
        dayList.add("");
        // Days are zero-padded like the other wheels, e.g. "07日".
        for (int i = minDayLength; i <= maxDayLength; i++) {
            if (i < 10) {
                dayList.add("0" + i + "日");
            } else {
                dayList.add(i + "日");
            }
        }
        dayList.add("");
        dayList.add("");
        mDayPickAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the date tab label by joining the year, month and day labels at the selection rows.
     * Month and day indexes past the end are clamped to the last entry, a blank padding row.
     */
    private String getYmd() {
        int currentYear = 2 + yearLayoutManager.findFirstVisibleItemPosition();
        int currentMonth = 2 + monthLayoutManger.findFirstVisibleItemPosition();
        int currentDay = 2 + dayLayoutManger.findFirstVisibleItemPosition();
        if (currentDay >= dayList.size()) {
            currentDay = dayList.size() - 1;
        }
        if (currentMonth >= monthList.size()) {
            currentMonth = monthList.size() - 1;
        }
        String ymd = yearList.get(currentYear) + monthList.get(currentMonth) + dayList.get(currentDay);
        // If all three labels are blank the label falls back to mCalendar's date, without zero
        // padding.
        if (TextUtils.isEmpty(ymd)) {
            ymd = mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        return ymd;
    }

    /**
     * Builds the time tab label the same way from the hour, minute and second wheels, falling back
     * to mCalendar's time when all three are blank.
     */
    private String getHms() {
        String hms = hourList.get(2 + hourLayoutManger.findFirstVisibleItemPosition()) + minList.get(2 + minLayoutManger.findFirstVisibleItemPosition()) + secondList.get(2 + secLayoutManger.findFirstVisibleItemPosition());
        if (TextUtils.isEmpty(hms)) {
            hms = mCalendar.get(Calendar.HOUR_OF_DAY) + "时" + mCalendar.get(Calendar.MINUTE) + "分" + mCalendar.get(Calendar.SECOND) + "秒";
        }
        return hms;
    }

    /**
     * 返回选择的时间
     */
    public String getCurrentPickedTime() {
        // Each field stays "" unless its wheel is read; the result joins the labels with their
        // suffixes, e.g. TYPE_HM gives "09时30分".
        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        // A wheel is read when it is visible and its list has entries, or, in TYPE_YMD_HMS,
        // whenever its list has entries, since that type keeps one tab's wheels hidden.
        boolean isYearShow = (mRvYear.getVisibility() == View.VISIBLE && !yearList.isEmpty() || (!yearList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isYearShow) {
            year = yearList.get(2 + yearLayoutManager.findFirstVisibleItemPosition());
        }

        boolean isMonthShow = (mRvMonth.getVisibility() == View.VISIBLE && !monthList.isEmpty() || (!monthList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isMonthShow) {
            month = monthList.get(2 + monthLayoutManger.findFirstVisibleItemPosition());
        }

        boolean isDayShow = (mRvDay.getVisibility() == View.VISIBLE && !dayList.isEmpty() || (!dayList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isDayShow) {
            day = dayList.get(2 + dayLayoutManger.findFirstVisibleItemPosition());
        }

        boolean isHourShow = (mRvHour.getVisibility() == View.VISIBLE && !hourList.isEmpty() || (!hourList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isHourShow) {
            hour = hourList.get(2 + hourLayoutManger.findFirstVisibleItemPosition());
        }

        boolean isMinuteShow = (mRvMinute.getVisibility() == View.VISIBLE && !minList.isEmpty() || (!minList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isMinuteShow) {
            minute = minList.get(2 + minLayoutManger.findFirstVisibleItemPosition());
        }

        boolean isSecondShow = (mRvSecond.getVisibility() == View.VISIBLE && !secondList.isEmpty() || (!secondList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isSecondShow) {
            second = secondList.get(2 + secLayoutManger.findFirstVisibleItemPosition());
        }
        String showTime;
        // The joined fields depend only on mType, not on visibility, so a field that was not read
        // adds "".
        switch (mType) {
            case TYPE_YMD_HM:
                showTime = year + month + day + hour + minute;
                break;
            case TYPE_YMD:
                showTime = year + month + day;
                break;
            case TYPE_MD_HM:
                showTime = month + day + hour + minute;
                break;
            case TYPE_HM:
                showTime = hour + minute;
                break;
            case TYPE_HMS:
                showTime = hour + minute + second;
                break;
            case TYPE_YMD_HMS:
                // If no time label was read in TYPE_YMD_HMS, the default date's time is used.
                if (TextUtils.isEmpty(hour) && TextUtils.isEmpty(minute) && TextUtils.isEmpty(second)) {
                    // A time wheel that was never laid out reports position -1, and index 1 is a
                    // blank padding row, so all three labels can be blank; the default date's time
                    // is then padded with %02d to match the wheel labels.
                    hour = String.format(Locale.US, "%02d时", mCalendar.get(Calendar.HOUR_OF_DAY));
                    minute = String.format(Locale.US, "%02d分", mCalendar.get(Calendar.MINUTE));
                    second = String.format(Locale.US, "%02d秒", mCalendar.get(Calendar.SECOND));
                }
                showTime = year + month + day + hour + minute + second;
                break;
            default:
                showTime = year + month + day + hour + minute + second;
                break;
        }
        return showTime;
    }

    /**
     * Builds a "year-month-day hour:minute:second" string and parses it. Each field comes from its
     * wheel when that wheel would be read by getCurrentPickedTime, with the suffix removed, and
     * otherwise from mCalendar.
     */
    private Date getPickedDate() {
        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        boolean isYearShow = (mRvYear.getVisibility() == View.VISIBLE && !yearList.isEmpty() || (!yearList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isYearShow) {
            year = yearList.get(2 + yearLayoutManager.findFirstVisibleItemPosition()).replace("年", "");
        } else {
            year = mCalendar.get(Calendar.YEAR) + "";
        }

        boolean isMonthShow = (mRvMonth.getVisibility() == View.VISIBLE && !monthList.isEmpty() || (!monthList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isMonthShow) {
            month = monthList.get(2 + monthLayoutManger.findFirstVisibleItemPosition()).replace("月", "");
        } else {
            month = mCalendar.get(Calendar.MONTH) + 1 + "";
        }

        boolean isDayShow = (mRvDay.getVisibility() == View.VISIBLE && !dayList.isEmpty() || (!dayList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isDayShow) {
            day = dayList.get(2 + dayLayoutManger.findFirstVisibleItemPosition()).replace("日", "");
        } else {
            day = mCalendar.get(Calendar.DAY_OF_MONTH) + "";
        }

        boolean isHourShow = (mRvHour.getVisibility() == View.VISIBLE && !hourList.isEmpty() || (!hourList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isHourShow) {
            // The time wheels check for -1 first, so a wheel that was never laid out falls back to
            // mCalendar's value instead of reading a blank padding row.
            if (hourLayoutManger.findFirstVisibleItemPosition() > -1) {
                hour = hourList.get(2 + hourLayoutManger.findFirstVisibleItemPosition()).replace("时", "");
            } else {
                hour = mCalendar.get(Calendar.HOUR_OF_DAY) + "";
            }
        } else {
            hour = mCalendar.get(Calendar.HOUR_OF_DAY) + "";
        }

        boolean isMinuteShow = (mRvMinute.getVisibility() == View.VISIBLE && !minList.isEmpty() || (!minList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isMinuteShow) {
            if (minLayoutManger.findFirstVisibleItemPosition() > -1) {
                minute = minList.get(2 + minLayoutManger.findFirstVisibleItemPosition()).replace("分", "");
            } else {
                minute = mCalendar.get(Calendar.MINUTE) + "";
            }
        } else {
            minute = mCalendar.get(Calendar.MINUTE) + "";
        }

        boolean isSecondShow = (mRvSecond.getVisibility() == View.VISIBLE && !secondList.isEmpty() || (!secondList.isEmpty() && mType == TYPE_YMD_HMS));
        if (isSecondShow) {
            if (secLayoutManger.findFirstVisibleItemPosition() > -1) {
                second = secondList.get(2 + secLayoutManger.findFirstVisibleItemPosition()).replace("秒", "");
            } else {
                second = mCalendar.get(Calendar.SECOND) + "";
            }
        } else {
            second = mCalendar.get(Calendar.SECOND) + "";
        }

        // Fields from the wheels are zero-padded while those from mCalendar are not, e.g. a hidden
        // date with month 3 and day 5 and wheels at 09 and 30 give "…-3-5 09:30:…"; blank time
        // parts become "00".
        return strToDate(year + "-" + month + "-" + day + " " + (!TextUtils.isEmpty(hour) ? hour : "00") + ":" + (!TextUtils.isEmpty(minute) ? minute : "00") + ":" + (!TextUtils.isEmpty(second) ? second : "00"));
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" in the default locale and returns null when
     * parsing fails, so onPickedClickListener can receive a null Date.
     */
    private Date strToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Collects the dialog's settings through chained setters; nothing is validated until create
     * builds the dialog.
     */
    public static class Builder {

        private ItqTimePickListener listener;
        private String topLeftBtnText;
        private String topRightBtnText;
        private int leftBtnTextColor;
        private int rightBtnTextColor;
        private int wheelContentColor;
        private int wheelBackGroundColor;
        private int topControlBackGroundColor;
        private int tabIndicatorColor;
        private int topLeftTextSize;
        private int topRightTextSize;
        private int wheelContentTextSize;
        private Date date;
        private Date maxDate;
        private Date minDate;

        /**
         * With no setType call the dialog uses the tabbed date-and-time layout.
         */
        private int type = TYPE_YMD_HMS;//默认为年月日 时分秒
        /**
         * Holds the most recently created dialog.
         */
        private TqTimePickDialog mTqTimePickDialog;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTopLeftBtnText(String topLeftBtnText) {
            this.topLeftBtnText = topLeftBtnText;
            return this;
        }

        public Builder setTopRightBtnText(String topRightBtnText) {
            this.topRightBtnText = topRightBtnText;
            return this;
        }

        /**
         * These colour setters take colour resource ids, not colour values; 0 leaves the layout
         * default.
         */
        public Builder setTopLeftBtnTextColor(int leftBtnTextColor) {
            this.leftBtnTextColor = leftBtnTextColor;
            return this;
        }

        public Builder setTopRightBtnTextColor(int rightBtnTextColor) {
            this.rightBtnTextColor = rightBtnTextColor;
            return this;
        }

        public Builder setWheelContentColor(int wheelContentColor) {
            this.wheelContentColor = wheelContentColor;
            return this;
        }

        public Builder setWheelBackGroundColor(int wheelBackGroundColor) {
            this.wheelBackGroundColor = wheelBackGroundColor;
            return this;
        }

        public Builder setTopControlBackGroundColor(int topControlBackGroundColor) {
            this.topControlBackGroundColor = topControlBackGroundColor;
            return this;
        }

        public Builder setTabIndicatorColor(int tabIndicatorColor) {
            this.tabIndicatorColor = tabIndicatorColor;
            return this;
        }

        /**
         * These size setters take dimension resource ids; 0 leaves the layout default.
         */
        public Builder setTopLeftTextSize(int topLeftTextSize) {
            this.topLeftTextSize = topLeftTextSize;
            return this;
        }

        public Builder setTopRightTextSize(int topRightTextSize) {
            this.topRightTextSize = topRightTextSize;
            return this;
        }

        public Builder setWheelContentTextSize(int wheelContentTextSize) {
            this.wheelContentTextSize = wheelContentTextSize;
            return this;
        }

        /**
         * The default date sets the starting wheels; the max and min dates bound the year range
         * and narrow months and days in their own year and month.
         */
        public Builder setDefaultDate(Date mDate) {
            this.date = mDate;
            return this;
        }

        public Builder setMaxDate(Date mMaxDate) {
            this.maxDate = mMaxDate;
            return this;
        }

        public Builder setMinDate(Date mMinDate) {
            this.minDate = mMinDate;
            return this;
        }

        public Builder setType(int mType) {
            this.type = mType;
            return this;
        }

        public Builder setOnPickListener(ItqTimePickListener mListener) {
            this.listener = mListener;
            return this;
        }

        /**
         * Each call constructs a new dialog with its own listener and settings.
         */
        public TqTimePickDialog create() {
            // The ItqPick returns the builder's fields when called rather than copies of them; the
            // dialog reads them during construction, and refreshMonth and refreshDay read the
            // bound dates again later.
            mTqTimePickDialog = new TqTimePickDialog(mContext, type, listener, new ItqPick() {
                @Override
                public String getTitleText() {
                    // Title text, title colour and title size are fixed at null and 0; this
                    // dialog's setup does not read them.
                    return null;
                }

                @Override
                public String getTopLeftBtnText() {
                    return topLeftBtnText;
                }

                @Override
                public String getTopRightBtnText() {
                    return topRightBtnText;
                }

                @Override
                public int getTitleTextColor() {
                    return 0;
                }

                @Override
                public int getLeftBtnTextColor() {
                    return leftBtnTextColor;
                }

                @Override
                public int getRightBtnTextColor() {
                    return rightBtnTextColor;
                }

                @Override
                public int getWheelContentTextColor() {
                    return wheelContentColor;
                }

                @Override
                public int getWheelBackGroundColor() {
                    return wheelBackGroundColor;
                }

                @Override
                public int getTopControlBackGroundColor() {
                    return topControlBackGroundColor;
                }

                @Override
                public int getTabIndicatorColor() {
                    return tabIndicatorColor;
                }

                @Override
                public int getTitleTextSize() {
                    return 0;
                }

                @Override
                public int getTopLeftTextSize() {
                    return topLeftTextSize;
                }

                @Override
                public int getTopRightTextSize() {
                    return topRightTextSize;
                }

                @Override
                public int getWheelContentTextSize() {
                    return wheelContentTextSize;
                }

                @Override
                public Date getDefaultDate() {
                    return date;
                }

                @Override
                public Date getMaxDate() {
                    return maxDate;
                }

                @Override
                public Date getMinDate() {
                    return minDate;
                }
            });
            // The dialog is returned but not shown; the caller decides when to call show.
            return mTqTimePickDialog;
        }
    }

}
