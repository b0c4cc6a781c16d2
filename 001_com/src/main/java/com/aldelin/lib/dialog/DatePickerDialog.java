/*
 * Builds a rounded dialog that lets the user pick a Gregorian or lunar date, a time, or both, and
 * reports the choice through a listener when the confirm button is pressed. The pick type, set
 * with setPickType, decides in onCreateView which layout is inflated, which picker views exist,
 * and whether a two-tab indicator switches between calendar modes or between date and time pages.
 * initData calls into those pickers, so it only works once the view has been built. On confirm,
 * onClick reads the pickers, formats date and time strings and parses a Date. It then checks that
 * Date against the range flags and calls the listener before dismissing.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.lib.widget.picker.CalendarPickerView;
import com.aldelin.lib.widget.picker.CalendarUtils;
import com.aldelin.lib.widget.picker.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The generic parameter is the class itself, so the chained setters inherited from the base dialog
 * return DatePickerDialog. The confirm button routes its clicks to this class's onClick.
 */
public class DatePickerDialog extends BaseAlertDialog<DatePickerDialog> implements View.OnClickListener {
    private LinearLayout mTitleLay;
    private View mVLineHorizontal;
    private TextView mTvBtnMiddle;
    private CalendarPickerView mDatePickerView;
    private TimePickerView mTimePickerView;
    /**
     * Tab titles used only for TYPE_DATE_ALL. Index 0 goes to Gregorian mode and index 1 to lunar
     * mode, matching the branches in changeDateMode.
     */
    private String[] mDateTitles = new String[]{"公历", "农历"};
    /**
     * Tab titles for the two date-and-time types. Index 0 shows the calendar and index 1 the time
     * picker, matching changeDateTimeMode.
     */
    private String[] mTimeTitles = new String[]{"日期", "时间"};
    /**
     * Plain title for TYPE_DATE_GREGORIAN; setUiBeforShow writes it into mTvTitle, since that type
     * has no tab indicator.
     */
    private String mDateTitle = "请选择日期";
    /**
     * Plain title for the three time-only types, set in setUiBeforShow.
     */
    private String mTimeTitle = "请选择时间";
    /**
     * Created in onCreateView only for tabbed types and null otherwise. Tab clicks call
     * handlePageSelected on it to move the indicator line.
     */
    private FragmentContainerHelper mFragmentContainerHelper;

    /**
     * 选择类型，默认为选择年月日，可调用setPickType修改
     */
    private int mPickType = PickerType.TYPE_DATE_ALL;

    /**
     * Tab title that flips between its normal and selected colours at a threshold instead of
     * blending them. With the default 0.5, a tab leaving at 0.3 keeps the selected colour, and a
     * tab entering at 0.6 already shows it.
     */
    private class ColorFlipPagerTitleView extends SimplePagerTitleView {

        private float mChangePercent = 0.5f;

        public ColorFlipPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            if (leavePercent >= mChangePercent) {
                setTextColor(mNormalColor);
            } else {
                setTextColor(mSelectedColor);
            }
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            if (enterPercent >= mChangePercent) {
                setTextColor(mSelectedColor);
            } else {
                setTextColor(mNormalColor);
            }
        }

        /**
         * Left empty so that the colour is set only by onEnter and onLeave as the indicator moves.
         */
        @Override
        public void onSelected(int index, int totalCount) {
        }

        @Override
        public void onDeselected(int index, int totalCount) {
        }

        public float getChangePercent() {
            return mChangePercent;
        }

        public void setChangePercent(float changePercent) {
            mChangePercent = changePercent;
        }
    }

    /**
     * 颜色
     */
    private int mDividerColor = Color.LTGRAY;
    /**
     * Assigned in init and applied to the confirm button text in setUiBeforShow.
     */
    private int mMiddleBtnTextColor;

    /**
     * 按钮文字与字体大小
     */
    private String mBtnMiddleText = "确定";
    /**
     * Size in sp, applied with COMPLEX_UNIT_SP in setUiBeforShow.
     */
    private float mMiddleBtnTextSize = 15;

    /**
     * 圆角与背景
     */
    private float mCornerRadius = 5;
    /**
     * Used for both the outer frame and the button row backgrounds, and as the unpressed colour of
     * the confirm button selector.
     */
    private int mBgColor = Color.parseColor("#ffffff");

    /**
     * 标题
     */
    private int mTitleBgColor = Color.parseColor("#fffafafa");
    private int mTitleTextColor = Color.parseColor("#8a000000");
    /**
     * Size in sp, used only when the plain title mTvTitle exists.
     */
    private float mTitleTextSize = 16.5f;
    /**
     * 设置今天之后的日期不可选
     */
    private boolean mNotAllowAfterToday;
    /**
     * 设置今天之前的日期不可选
     */
    private boolean mNotAllowBeforeToday;
    /**
     * 设置目标日期之后的日期不可选
     */
    private boolean mNotAllowAfterTargetDay;
    /**
     * 设置目标日期之前的日期不可选
     */
    private boolean mNotAllowBeforeTargetDay;
    /**
     * 设置目标日期之前的日期可选
     */
    private boolean mMustBeforeTargetDay;
    /**
     * 设置目标日期之后的日期可选
     */
    private boolean mMustAfterTargetDay;
    /**
     * 所选日期不能在目标日期之后
     */
    private Date mAllowAfterTargetDate;
    /**
     * 所选日期不能在目标日期之前
     */
    private Date mAllowBeforeTargetDate;
    /**
     * 所选日期必须在目标日期之前
     */
    private Date mMustBeforeTargetDate;
    /**
     * 所选日期必须在目标日期之后
     */
    private Date mMustAfterTargetDate;
    /**
     * Called only from onClick, and only after checkNotAllowDate has accepted the selected date.
     */
    private DatePickerListener mDatePickerListener;

    /**
     * The three strings and the Date are filled according to the pick type; see onClick for which
     * of them stay null.
     */
    public interface DatePickerListener extends OptionListener {
        void onDatePickResult(String dateG, String dateL, String time, Date selectDate);

    }

    /**
     * The values run without gaps from 0 to 6, which is what the range test in setPickType relies
     * on.
     */
    public interface PickerType {
        /**
         * 年月日
         */
        int TYPE_DATE_ALL = 0;
        /**
         * 只有公历日历
         */
        int TYPE_DATE_GREGORIAN = 1;
        /**
         * 年月日+时分秒
         */
        int TYPE_DATE_TIME_HMS = 2;
        /**
         * 年月日+时分
         */
        int TYPE_DATE_TIME_HM = 3;
        /**
         * 时分秒
         */
        int TYPE_TIME_HMS = 4;
        /**
         * 时分
         */
        int TYPE_TIME_HM = 5;
        /**
         * 分秒
         */
        int TYPE_TIME_MS = 6;
    }

    /**
     * The base constructor runs first; init then adjusts the width and the default button colour.
     */
    public DatePickerDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Makes the dialog 85 percent as wide as the base dialog's reference width.
        widthScale(0.85f);
        mMiddleBtnTextColor = Color.parseColor("#8a000000");
    }

    /**
     * 初始化数据
     *
     * @param defaultDate 指定的默认时间
     */
    public void initData(Date defaultDate) {
        // Seeds only the pickers that the current type created. Time-only types never touch
        // mDatePickerView, which onCreateView leaves null for them. A null defaultDate falls back
        // to each picker's no-argument init.
        switch (mPickType) {
            case PickerType.TYPE_DATE_ALL:
            case PickerType.TYPE_DATE_GREGORIAN:
                if (defaultDate != null) {
                    // A fresh Calendar in the default zone, fully overwritten by defaultDate, so
                    // the calendar and time pickers share one instant.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mDatePickerView.init(calendar);
                } else {
                    mDatePickerView.init();
                }
                break;
            // Both pickers exist for this type, so both are seeded from the same Calendar.
            case PickerType.TYPE_DATE_TIME_HMS:
                if (defaultDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mDatePickerView.init(calendar);
                    mTimePickerView.initHMSTime(calendar);
                } else {
                    mDatePickerView.init();
                    mTimePickerView.initHMSTime();
                }
                break;
            case PickerType.TYPE_DATE_TIME_HM:
                if (defaultDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mDatePickerView.init(calendar);
                    mTimePickerView.initHMTime(calendar);
                } else {
                    mDatePickerView.init();
                    mTimePickerView.initHMTime();
                }
                break;
            case PickerType.TYPE_TIME_HMS:
                if (defaultDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mTimePickerView.initHMSTime(calendar);
                } else {
                    mTimePickerView.initHMSTime();
                }
                break;
            case PickerType.TYPE_TIME_HM:
                if (defaultDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mTimePickerView.initHMTime(calendar);
                } else {
                    mTimePickerView.initHMTime();
                }
                break;
            // Only minutes and seconds are seeded here, matching the hidden hour column set up in
            // onCreateView.
            case PickerType.TYPE_TIME_MS:
                if (defaultDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(defaultDate);
                    mTimePickerView.initMSTime(calendar);
                } else {
                    mTimePickerView.initMSTime();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView() {
        //用于显示日历选择
        LinearLayout ll = new LinearLayout(mContext);

        View datePickerRootView = null;
        LinearLayout titlePickLayout = null;

        // The four date types inflate the layout that holds both a calendar and a time view. The
        // remaining types inflate the time layout, so mDatePickerView stays null for them.
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN || mPickType == PickerType.TYPE_DATE_TIME_HM || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            datePickerRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_date, null);

            titlePickLayout = (LinearLayout) datePickerRootView.findViewById(R.id.ll_date_picker);
            mTitleLay = (LinearLayout) datePickerRootView.findViewById(R.id.ll_title);
            mDatePickerView = (CalendarPickerView) datePickerRootView.findViewById(R.id.calendar_view);
            mTimePickerView = (TimePickerView) datePickerRootView.findViewById(R.id.time_view);

            // The HM variant hides the seconds column of the time picker so that getSelectTime and
            // the parse pattern in onClick agree.
            if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
                mTimePickerView.setPickerSecondVisibility(View.GONE);
            }
        } else {
            datePickerRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_time, null);
            titlePickLayout = (LinearLayout) datePickerRootView.findViewById(R.id.ll_time_picker);
            mTitleLay = (LinearLayout) datePickerRootView.findViewById(R.id.ll_title);
            mTimePickerView = (TimePickerView) datePickerRootView.findViewById(R.id.time_view);

            // TYPE_TIME_HM hides seconds and TYPE_TIME_MS hides hours. TYPE_TIME_HMS keeps all
            // three columns.
            if (mPickType == PickerType.TYPE_TIME_HM) {
                mTimePickerView.setPickerSecondVisibility(View.GONE);
            }
            if (mPickType == PickerType.TYPE_TIME_MS) {
                mTimePickerView.setPickerHourVisibility(View.GONE);
            }

        }

        // TYPE_DATE_GREGORIAN is left out because it has only one calendar mode, so it gets the
        // plain title in the else branch.
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_TIME_HM || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            final String[] mTitles;
            if (mPickType == PickerType.TYPE_DATE_ALL) {
                mTitles = mDateTitles;
            } else {
                mTitles = mTimeTitles;
            }

            // The helper is created before the adapter, whose click listeners read it; it is
            // attached to the indicator after setNavigator.
            mFragmentContainerHelper = new FragmentContainerHelper();
            MagicIndicator magicIndicator = (MagicIndicator) datePickerRootView.findViewById(R.id.magic_indicator);
            // 自定义导航适配器
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            // Sets the horizontal pivot the navigator uses when it scrolls the selected title into
            // view.
            commonNavigator.setScrollPivotX(0.65f);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return mTitles.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // Each tab gets its own title view, built with text, padding and the two
                    // colours used by the threshold flip above.
                    ColorFlipPagerTitleView colorTransitionPagerTitleView = new ColorFlipPagerTitleView(context);
                    colorTransitionPagerTitleView.setText(mTitles[index]);
                    colorTransitionPagerTitleView.setTextSize(18);
                    colorTransitionPagerTitleView.setPadding(dp2px(15), 0, dp2px(15), 0);
                    colorTransitionPagerTitleView.setGravity(Gravity.CENTER_VERTICAL);
                    colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.color_9e9e9e));
                    colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.color_3f51b5));
                    // The captured index moves the indicator first and then switches the picker
                    // mode for the current type. A tap on a tab is the only thing that switches
                    // mode.
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragmentContainerHelper.handlePageSelected(index);
                            if (mPickType == PickerType.TYPE_DATE_ALL) {
                                changeDateMode(index);
                            }
                            if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
                                changeDateTimeMode(index);
                            }
                            if (mPickType == PickerType.TYPE_DATE_TIME_HMS) {
                                changeDateTimeMode(index);
                            }
                        }
                    });
                    return colorTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 10dp width set below, rather than
                    // at the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(dp2px(5));
                    indicator.setLineWidth(dp2px(10));
                    indicator.setRoundRadius(dp2px(3));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(ResourceUtils.getColor(context, R.color.color_3f51b5));
                    return indicator;
                }
            });

            magicIndicator.setNavigator(commonNavigator);
            mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
        } else {
            // Replaces whatever the title layout contains with a single centred TextView. This
            // branch is the only place mTvTitle is created, which is why setUiBeforShow tests it
            // for null.
            mTitleLay.removeAllViews();
            mTvTitle = new TextView(mContext);
            mTvTitle.setSingleLine(true);
            mTvTitle.setPadding(0, dp2px(10), 0, dp2px(10));
            mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            mTitleLay.addView(mTvTitle);
        }

        /**
         * 分割线
         */
        mVLineHorizontal = new View(mContext);
        // A full-width line one pixel tall; its colour is applied later in setUiBeforShow from
        // mDividerColor.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        /**
         * 底部按钮
         */
        LinearLayout llBtnBottom = new LinearLayout(mContext);//底部按钮
        llBtnBottom.setOrientation(LinearLayout.HORIZONTAL);

        /**
         * 确定按钮
         */
        mTvBtnMiddle = new TextView(mContext);
        // A zero width with weight 1 lets the single button fill the whole bottom row.
        LinearLayout.LayoutParams tvLayoutParams2 = new LinearLayout.LayoutParams(0,
                dp2px(45), 1);
        mTvBtnMiddle.setLayoutParams(tvLayoutParams2);
        mTvBtnMiddle.setGravity(Gravity.CENTER);

        llBtnBottom.addView(mTvBtnMiddle);

        // The divider and the button row are appended after the picker content, so they sit at the
        // bottom of the inflated layout.
        titlePickLayout.addView(mVLineHorizontal);
        titlePickLayout.addView(llBtnBottom);

        /**
         * 背景
         */
        float radius = dp2px(mCornerRadius);
        Drawable daBg = CornerUtils.cornerDrawable(mBgColor, radius);
        ResourceUtils.setBackground(llBtnBottom, daBg);

        // The button selector uses mBgColor normally and mBtnPressColor when pressed;
        // setUiBeforShow builds it again with the same inputs.
        Drawable btnDaBg = CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1);
        ResourceUtils.setBackground(mTvBtnMiddle, btnDaBg);

        /**
         * 整体框架
         */
        ResourceUtils.setBackground(ll, CornerUtils.cornerDrawable(mBgColor, radius));
        ll.addView(datePickerRootView);//添加日历选择控件
        // mLlControlHeight comes from the base dialog and is centred along with the frame built
        // here.
        mLlControlHeight.setGravity(Gravity.CENTER);
        ll.setGravity(Gravity.CENTER);//布局居中

        return ll;
    }

    /**
     * 改变日期的模式，年月日模式和农历模式的切换
     *
     * @param index
     */
    private void changeDateMode(int index) {
        // Any index other than 0 or 1 is ignored, which leaves the current mode unchanged.
        if (index == 0) {
            toGregorianMode();
        } else if (index == 1) {
            toLunarMode();
        }
    }

    /**
     * 日期选择与时间选择的切换
     *
     * @param index
     */
    private void changeDateTimeMode(int index) {
        // Exactly one of the calendar and the time picker is visible after either branch. Other
        // indexes leave the visibility as it was.
        if (index == 0) {
            mDatePickerView.setVisibility(View.VISIBLE);
            mTimePickerView.setVisibility(View.GONE);
        } else if (index == 1) {
            mDatePickerView.setVisibility(View.GONE);
            mTimePickerView.setVisibility(View.VISIBLE);
        }
    }

    private void toGregorianMode() {
        mDatePickerView.toGregorianMode();
    }

    private void toLunarMode() {
        mDatePickerView.toLunarMode();
    }

    @Override
    public void setUiBeforShow() {
        // Recomputed here so that a cornerRadius call made after onCreateView still reaches the
        // title and the button.
        float radius = dp2px(mCornerRadius);

        // The first four radii are set to the corner size and the last four to zero, which rounds
        // only the top corners of the title strip.
        Drawable titleBg = CornerUtils.cornerDrawable(mTitleBgColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        ResourceUtils.setBackground(mTitleLay, titleBg);

        mVLineHorizontal.setBackgroundColor(mDividerColor);

        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleBtnTextSize);
        Drawable btnBg = CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1);
        ResourceUtils.setBackground(mTvBtnMiddle, btnBg);
        // The confirm listener is attached only here, so the button does nothing until the dialog
        // has been prepared for showing.
        mTvBtnMiddle.setOnClickListener(this);

        // mTvTitle is null for tabbed types, whose titles come from the indicator instead.
        if (mTvTitle != null) {
            mTvTitle.setTextColor(mTitleTextColor);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
            // The Gregorian-only type and the three time-only types each get their own title text.
            // No other type reaches this block with a title view.
            if (mPickType == PickerType.TYPE_DATE_GREGORIAN) {
                mTvTitle.setText(mDateTitle);
            }
            if (mPickType == PickerType.TYPE_TIME_HMS || mPickType == PickerType.TYPE_TIME_HM || mPickType == PickerType.TYPE_TIME_MS) {
                mTvTitle.setText(mTimeTitle);
            }
        }
    }

    public DatePickerDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return this;
    }

    /**
     * Stores the value in dp; the conversion to pixels happens in onCreateView and setUiBeforShow.
     */
    @Override
    public DatePickerDialog cornerRadius(float cornerRadiusDP) {
        this.mCornerRadius = cornerRadiusDP;
        return this;
    }

    public DatePickerDialog titleTextSizeSP(float titleTextSizeSP) {
        this.mTitleTextSize = titleTextSizeSP;
        return this;
    }

    @Override
    public DatePickerDialog titleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        return this;
    }

    /**
     * Sets the duration on the animator before handing it to the base showAnim. A null animator is
     * passed through unchanged.
     */
    public DatePickerDialog showAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null)
            bas.duration(duration);
        return showAnim(bas);
    }

    /**
     * Works the same way as showAnim: sets the duration if the animator is present, then delegates
     * to the base dismissAnim.
     */
    public DatePickerDialog dismissAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null)
            bas.duration(duration);
        return dismissAnim(bas);
    }

    @Override
    public void onClick(View v) {
        // Each value stays null unless the current type fills it, and the listener receives those
        // nulls as they are.
        String dateG = null;
        String time = null;
        String dateL = null;
        Date selectDate = null;

        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN || mPickType == PickerType.TYPE_DATE_TIME_HMS || mPickType == PickerType.TYPE_DATE_TIME_HM) {
            //公历日期
            CalendarPickerView.CalendarData data = mDatePickerView.getCalendarData();
            Calendar calendar = data.getCalendar();

            // Calendar.MONTH counts from zero, hence the +1. Month index 2 becomes 3 and is padded
            // to "03"; day 5 becomes "05".
            int monthG = calendar.get(Calendar.MONTH) + 1;
            int dayG = calendar.get(Calendar.DATE);

            String month = monthG < 10 ? "0" + monthG : String.valueOf(monthG);
            String day = dayG < 10 ? "0" + dayG : String.valueOf(dayG);
            dateG = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;

            // Only the type with the Gregorian/lunar tabs reports a lunar string.
            if (mPickType == PickerType.TYPE_DATE_ALL) {
                //农历日期，801/802/803 为选择器日历提供的农历年、月、日字段
                int yearL = calendar.get(801);
                int monthL = calendar.get(802);
                int dayL = calendar.get(803);

                //闰月以负数表示
                boolean isLeapMonth = false;
                // A negative lunar month marks a leap month. For example, -4 sets isLeapMonth and
                // becomes 4 before the name lookup.
                if (monthL < 0) {
                    isLeapMonth = true;
                }
                if (isLeapMonth) monthL = -monthL;

                String yearLName = CalendarUtils.getLunarNameOfYear(yearL);
                String monthLName = CalendarUtils.getLunarNameOfMonth(monthL);
                String dayLName = CalendarUtils.getLunarNameOfDay(dayL);

                // Joins the year name, 年, an optional 闰, the month name, 月 and the day name into
                // one string.
                dateL = yearLName + "年" + (isLeapMonth ? "闰" : "") + monthLName + "月" + dayLName;
            }
        }

        // These are the five types that have a time picker, so time is read from it only for them.
        if (mPickType == PickerType.TYPE_TIME_HMS || mPickType == PickerType.TYPE_TIME_HM || mPickType == PickerType.TYPE_TIME_MS || mPickType == PickerType.TYPE_DATE_TIME_HM || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            time = mTimePickerView.getSelectTime();
        }

        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN) {
            // For the two date-only types, the Date is parsed back from the padded dateG string.
            selectDate = DateUtils.getFormatDate("yyyy-MM-dd", dateG);
        }

        if (mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            // The pattern expects time to be HH:mm:ss, because this type shows all three time
            // columns.
            selectDate = DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", dateG + " " + time);
        }

        if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
            // The pattern expects HH:mm here, matching the hidden seconds column of the HM layout.
            selectDate = DateUtils.getFormatDate("yyyy-MM-dd HH:mm", dateG + " " + time);
        }

        // For the time-only types, the Date keeps today's date with the chosen fields set. Any
        // field not set, such as milliseconds, or seconds for HM, keeps its value from the current
        // moment.
        if (mPickType == PickerType.TYPE_TIME_HMS) {
            int hour = mTimePickerView.getNumberPickerHour().getValue();
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            int second = mTimePickerView.getNumberPickerSecond().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            selectDate = calendar.getTime();
        }

        if (mPickType == PickerType.TYPE_TIME_HM) {
            int hour = mTimePickerView.getNumberPickerHour().getValue();
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            selectDate = calendar.getTime();
        }

        // The hour is not set here, so the result keeps the current hour together with the chosen
        // minute and second.
        if (mPickType == PickerType.TYPE_TIME_MS) {
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            int second = mTimePickerView.getNumberPickerSecond().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            selectDate = calendar.getTime();
        }

        // The range checks and their toasts run only when a listener is set. When a check fails,
        // the listener is not called and the dialog stays open so the choice can be corrected.
        if (mDatePickerListener != null) {
            // On failure this returns before dismiss, so the dialog stays open with the picker
            // state intact.
            if (!checkNotAllowDate(selectDate)) {
                return;
            }
            mDatePickerListener.onDatePickResult(dateG, dateL, time, selectDate);
        }

        // This is reached on every click unless a range check failed.
        dismiss();
    }

    /**
     * 校验所选日期合理性，如果日期不合理则弹提示，并跳过选择
     *
     * @param chooseDate
     * @return true合理，false不合理
     */
    private boolean checkNotAllowDate(Date chooseDate) {
        // A null date passes every check. Otherwise the checks run in a fixed order, and the first
        // one that fails shows its toast and returns false.
        if (chooseDate != null) {
            if (mNotAllowAfterToday) {
                Calendar calendar = Calendar.getInstance();
                // The bound is 23:59:59 today, with milliseconds left at the current value. A
                // choice of 00:00 tomorrow is after it and is rejected.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if (chooseDate.after(calendar.getTime())) {
                    ToastUtils.showToast(getContext(), R.string.remind_day_after_error, false);
                    return false;
                }
            }

            if (mNotAllowBeforeToday) {/*校验所选日期是否在今天之前*/
                Calendar calendar = Calendar.getInstance();
                // Every field down to milliseconds is cleared, giving exactly midnight at the
                // start of today. Anything earlier is rejected.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (chooseDate.before(calendar.getTime())) {
                    ToastUtils.showToast(getContext(), R.string.remind_day_before_error, false);
                    return false;
                }
            }

            // Both the flag and the date must be set; setNotAllowAfterTargetDay assigns the two
            // together. The bound is the target day at 23:59:59.
            if (mNotAllowAfterTargetDay && mAllowAfterTargetDate != null) {/*校验所选日期是否在目标日期之后*/
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mAllowAfterTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if (chooseDate.after(calendar.getTime())) {/*此时间为相等也可以被允许*/
                    ToastUtils.showToast(getContext(), "所选日期不能在" + DateUtils.getSimpleFormatDate(mAllowAfterTargetDate) + "之后", false);
                    return false;
                }
            }

            // Compares against midnight at the start of the target day, so any time on the target
            // day itself passes this check.
            if (mNotAllowBeforeTargetDay && mAllowBeforeTargetDate != null) {/*校验所选日期是否在目标日期之前*/
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mAllowBeforeTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (chooseDate.before(calendar.getTime())) {/*此时间为相等也可以被允许*/
                    ToastUtils.showToast(getContext(), "所选日期不能在" + DateUtils.getSimpleFormatDate(mAllowBeforeTargetDate) + "之前", false);
                    return false;
                }
            }
            // Compares against midnight at the start of the target day using after. For that day,
            // 00:00 exactly passes, while 10:00 on the same day is rejected.
            if (mMustBeforeTargetDay && mMustBeforeTargetDate != null) {/*校验所选日期是否在目标日期之前*/
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mMustBeforeTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (chooseDate.after(calendar.getTime())) {/*此时间为相等也可以被允许*/
                    ToastUtils.showToast(getContext(), "所选日期必须在" + DateUtils.getSimpleFormatDate(mMustBeforeTargetDate) + "之前", false);
                    return false;
                }
            }
            // Compares against 23:59:59 on the target day using before. Any earlier time on the
            // target day is rejected, and 00:00 on the next day passes.
            if (mMustAfterTargetDay && mMustAfterTargetDate != null) {/*校验所选日期是否在目标日期之后*/
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mMustAfterTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if (chooseDate.before(calendar.getTime())) {/*此时间为相等也可以被允许*/
                    ToastUtils.showToast(getContext(), "所选日期必须在" + DateUtils.getSimpleFormatDate(mMustAfterTargetDate) + "之后", false);
                    return false;
                }
            }

        }
        // Reached when every enabled check passes, or when chooseDate is null.
        return true;
    }

    /**
     * 是否能选择大于当前日期/时间的值
     *
     * @param flg true为不能选择
     */
    public void setNotAllowAfterToday(boolean flg) {
        mNotAllowAfterToday = flg;
    }

    /**
     * 是否能选择小于当前日期/时间的值
     *
     * @param flg true为不能选择
     */
    public void setNotAllowBeforeToday(boolean flg) {
        mNotAllowBeforeToday = flg;
    }

    /**
     * 是否可以选择目标日期之后的日期
     *
     * @param targetDate 目标日期
     * @param flg        true为不能选择
     */
    public void setNotAllowAfterTargetDay(Date targetDate, boolean flg) {
        // The target date is stored as given and read only when checkNotAllowDate runs, together
        // with the flag.
        mAllowAfterTargetDate = targetDate;
        mNotAllowAfterTargetDay = flg;
    }

    /**
     * 是否可以选择目标日期之前的日期
     *
     * @param targetDate 目标日期
     * @param flg        true为不能选择
     */
    public void setNotAllowBeforeTargetDay(Date targetDate, boolean flg) {
        mAllowBeforeTargetDate = targetDate;
        mNotAllowBeforeTargetDay = flg;
    }

    /**
     * 是否必须选择目标日期之前的日期
     *
     * @param targetDate 目标日期
     * @param flg        true为必须
     */
    public void setMustBeforeTargetDay(Date targetDate, boolean flg) {
        // Both values are needed; checkNotAllowDate skips this rule if either the flag is false or
        // the date is null.
        mMustBeforeTargetDay = flg;
        mMustBeforeTargetDate = targetDate;
    }

    /**
     * 是否必须选择目标日期之后的日期
     *
     * @param targetDate 目标日期
     * @param flg        true为必须
     */
    public void setMustAfterTargetDay(Date targetDate, boolean flg) {
        mMustAfterTargetDay = flg;
        mMustAfterTargetDate = targetDate;
    }

    /**
     * 注册点击结果监听器
     *
     * @param l
     */
    public void setOnDatePickerListener(DatePickerListener l) {
        // Passing null turns off both the result callback and the range checks, because onClick
        // tests the listener before checking.
        mDatePickerListener = l;
    }

    /**
     * 设置可选择的日期类型，超出范围的值被忽略
     *
     * @param type
     */
    public void setPickType(int type) {
        // Values outside 0 to 6 keep the previous type. onCreateView reads the type when it builds
        // the views, while initData and onClick read it again on each call.
        if (type >= PickerType.TYPE_DATE_ALL && type <= PickerType.TYPE_TIME_MS) {
            mPickType = type;
        }
    }
}
