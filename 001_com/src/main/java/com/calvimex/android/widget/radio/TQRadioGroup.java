/*
 * Builds a single-choice list of text items, each a TextView with a compound icon, from a
 * separator-joined string or a string array given in XML, or from setDataList. Items sit in one
 * FlowLayout child when the group orientation is horizontal, or directly as full-width rows when
 * it is vertical. findCurRadioButtonList reads them back using the current mGroupOrientation, so
 * that field must match the layout whenever it is read. The selection is stored twice, as
 * mCheckedPosition and mCheckedName, and handleCheckIndex updates both and repaints the icons.
 * Clicks go through one shared listener that reads the item index from the view tag and notifies
 * the registered IRadioCheckChangedListeners; programmatic selection notifies no one.
 */
package com.calvimex.android.widget.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TQRadioGroup extends LinearLayout implements IRadioGroup {

    /**
     * Default separator, used when the tq_radio_data_separator attribute is missing or empty.
     */
    private static final String SEPARATOR = "#";

    /**
     * Holds the item texts. setDataList copies into it rather than keeping the caller's list, and
     * getDataList hands out this list itself.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * Created lazily when the first non-null listener is added, so it stays null until then and
     * every use checks for null.
     */
    private List<IRadioCheckChangedListener> mCheckChangedListeners;

    /**
     * Index of the checked item, or -1 for none; handleCheckIndex and checkPositionRange keep it
     * in step with mCheckedName.
     */
    private int mCheckedPosition;
    /**
     * Spacing in pixels, split evenly between the two sides of each item. -1 means not set, which
     * leaves the default padding. Odd values are raised by one in place the first time they are
     * applied.
     */
    private int mVerticalSpacing, mHorizontalSpacing;
    /**
     * Tracks the group's enabled state separately from View.isEnabled. It chooses between the
     * normal and disabled icons and text color, and decides whether items get the click listener.
     */
    private boolean mEnabled;

    private int mTextGravity;
    private String mSeparatedChar;
    private float mTextSize;
    /**
     * mIconStyle picks the icon resource set: 1 and 2 load the bg_tq_checkbox_* drawables, and any
     * other value loads the bg_tq_radio_* ones. Group and icon orientation hold
     * LinearLayout.HORIZONTAL or VERTICAL.
     */
    private int mTextColor, mIconStyle, mGroupOrientation, mIconOrientation;
    /**
     * Four icon states shared by all items. setIconCheckedDrawableByColor recolors the checked one
     * in place.
     */
    private Drawable mIconNormalDrawable, mIconCheckedDrawable, mIconDisabledDrawable, mIconDisabledCheckedDrawable;

    /**
     * Text of the checked item, or null; used to find the selection again after the data list is
     * replaced.
     */
    private String mCheckedName;

    private int mRadioIconCheckedColor, mRadioMargin;

    private boolean mShowDivider, mIncludeDefaultPadding;

    public TQRadioGroup(@NonNull Context context) {
        this(context, null);
    }

    public TQRadioGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQRadioGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means no item is checked. init may replace these defaults from XML attributes.
        mCheckedPosition = -1;
        mEnabled = true;
        mTextGravity = Gravity.LEFT;
        mSeparatedChar = SEPARATOR;
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        // Only attributes are read here; the typed array is recycled before any view is built.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQRadioGroup);
        String dataStr = typedArray.getString(R.styleable.TQRadioGroup_tq_radio_data_str);

        String separator = typedArray.getString(R.styleable.TQRadioGroup_tq_radio_data_separator);
        mSeparatedChar = TextUtils.isEmpty(separator) ? SEPARATOR : separator;

        // The string attribute wins. The array attribute is read only when splitting the string
        // gives no items, for example when the string has no separator at all.
        List<String> dataList = parseDataListByDataStr(dataStr, mSeparatedChar);

        if (dataList.size() == 0) {
            CharSequence[] textArray = typedArray.getTextArray(R.styleable.TQRadioGroup_tq_radio_data_str_array);
            dataList = parseDataListByDataStrArray(textArray);
        }

        mGroupOrientation = typedArray.getInt(R.styleable.TQRadioGroup_tq_radio_group_orientation, LinearLayout.HORIZONTAL);
        mIconOrientation = typedArray.getInt(R.styleable.TQRadioGroup_tq_radio_icon_orientation, LinearLayout.HORIZONTAL);
        mIconStyle = typedArray.getInt(R.styleable.TQRadioGroup_tq_radio_icon_style, 0);
        mTextColor = typedArray.getColor(R.styleable.TQRadioGroup_tq_radio_text_color,
                                         ContextCompat.getColor(context, R.color.td_text_default));

        mTextSize = typedArray.getDimension(R.styleable.TQRadioGroup_tq_radio_text_size,
                                            getResources().getDimension(R.dimen.text_xmedium));

        // The dimension comes back in pixels, but TextView.setTextSize(float) takes sp, so it is
        // converted here. With scaledDensity 3.0, a 42 px value becomes 14.
        mTextSize = px2sp(context, mTextSize);

        int defaultCheckPos = typedArray.getInt(R.styleable.TQRadioGroup_tq_radio_checked_position, -1);
        String defaultCheckName = typedArray.getString(R.styleable.TQRadioGroup_tq_radio_checked_name);
        mEnabled = typedArray.getBoolean(R.styleable.TQRadioGroup_tq_radio_enabled, true);
        mTextGravity = typedArray.getInt(R.styleable.TQRadioGroup_tq_radio_text_gravity, 0);

        mRadioIconCheckedColor = typedArray.getColor(R.styleable.TQRadioGroup_tq_radio_icon_checked_color,
                                                     ContextCompat.getColor(context, R.color.tq_radio_checked));
        mRadioMargin = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_tq_radio_icon_margin,
                                                        getResources().getDimensionPixelSize(R.dimen.usual_margin));

        // The -1 defaults mark both spacings as unset, so setDataList keeps the item's own padding
        // on that axis.
        mHorizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_tq_radio_horizontal_spacing, -1);
        mVerticalSpacing = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_tq_radio_vertical_spacing, -1);
        mShowDivider = typedArray.getBoolean(R.styleable.TQRadioGroup_tq_radio_show_divider, false);
        mIncludeDefaultPadding = typedArray.getBoolean(R.styleable.TQRadioGroup_tq_radio_includeDefaultPadding, true);

        typedArray.recycle();

        // Icons must be loaded before the checked one can be recolored, and both must happen
        // before setDataList builds the items that use them.
        setIconDrawableStyle(context);
        setIconCheckedDrawableByColor(mRadioIconCheckedColor);

        // These setters compare against the fields just read, so they return at once here. The
        // items created by setDataList take their values straight from the fields.
        setRadioGroupOrientation(mGroupOrientation);
        setRadioIconOrientation(mIconOrientation);
        setRadioTextColor(mTextColor);
        setRadioTextSize(mTextSize);
        setRadioIconCheckedColor(mRadioIconCheckedColor);
        // The group itself always stacks vertically: horizontal mode puts one FlowLayout child in
        // it, and vertical mode puts one row per item.
        setOrientation(LinearLayout.VERTICAL);
        setDataList(dataList);
        // Both selection setters return early on an empty list, so they must follow setDataList.
        // The name is applied first and the position second, so a valid position wins: data
        // "A#B#C" with name "B" and position 2 ends with C checked.
        setCheckedPosition(defaultCheckName);
        setCheckedPosition(defaultCheckPos);
        // mEnabled already equals the attribute, so setEnabled only forwards it to the View state
        // here; setDataList already built the items with that state.
        setEnabled(mEnabled);

        // Runs last, once mGroupOrientation and mShowDivider hold their final values.
        setDivider();
    }

    private void setDivider() {

        // Dividers appear between items only in vertical mode with tq_radio_show_divider on. Every
        // other case turns them off, including after a switch back to horizontal.
        if (mGroupOrientation == LinearLayout.VERTICAL) {
            if (mShowDivider) {
                // 设置分隔线Drawable对象
                setShowDividers(SHOW_DIVIDER_MIDDLE);
                setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line_horizontal));

                return;
            }
        }

        setShowDividers(SHOW_DIVIDER_NONE);
    }

    /**
     * Converts each entry with String.valueOf, so a null entry becomes the text "null". A null or
     * empty array gives an empty list.
     */
    public static List<String> parseDataListByDataStrArray(CharSequence[] textArray) {

        List<String> dataList = new ArrayList<>();
        if (textArray != null && textArray.length > 0) {
            for (CharSequence cs : textArray) {
                dataList.add(String.valueOf(cs));
            }
        }
        return dataList;
    }

    /**
     * Splits only when the separator occurs in the string, so a single item with no separator
     * gives an empty list. The separator is prefixed with a backslash, so a regex metacharacter
     * such as "|" is taken literally. "A#B#C" gives [A, B, C]. String.split drops trailing empty
     * pieces, so "A#B#" gives [A, B], while "#A" gives ["", A].
     */
    public static List<String> parseDataListByDataStr(String dataStr, String sp) {

        List<String> dataList = new ArrayList<>();
        if (dataStr != null && dataStr.length() != 0) {
            if (dataStr.contains(sp)) {
                String s = String.format("\\%s", sp);
                String[] split = dataStr.split(s);
                if (split.length > 0) {
                    dataList.addAll(Arrays.asList(split));
                }
            }
        }
        return dataList;
    }

    private void setIconDrawableStyle(@NonNull Context context) {

        // Styles 1 and 2 differ only in the resource set; the default branch covers 0 and any
        // other value.
        switch (mIconStyle) {
            case 1:
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_normal);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_checked);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_checked);
                break;
            case 2:
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_normal_round);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_checked_round);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_round);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_checked_round);
                break;
            default:
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_normal);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_checked);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_disabled);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_disabled_checked);
                break;
        }
    }


    /**
     * Replaces all items. It copies the list, drops every child view, reconciles the selection
     * with checkPositionRange, then builds one item per entry in order, so each item's tag equals
     * its index. A null list is treated as empty, and listeners are not notified.
     */
    @Override
    public void setDataList(List<String> dataList) {

        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        removeAllViews();
        // Must run before the items are built, because getRadioButton draws each icon from the
        // reconciled position and name.
        checkPositionRange();

        if (mDataList.size() > 0) {

            // Created on the first item only, so horizontal mode has exactly one FlowLayout child
            // holding all items.
            FlowLayout flowLayout = null;

            for (int i = 0; i < mDataList.size(); i++) {

                TextView radioButton = getRadioButton(mDataList.get(i), i);

                if (mGroupOrientation == LinearLayout.HORIZONTAL) {
                    if (mHorizontalSpacing != -1) {

                        // Rounds odd spacing up so it halves evenly: 9 becomes 10, giving 5 px on
                        // each side, and the field keeps 10 afterwards.
                        if (mHorizontalSpacing % 2 != 0) {
                            mHorizontalSpacing += 1;
                        }

                        int horizontalDividerHalf = mHorizontalSpacing / 2;

                        // Overrides only the left and right padding set in getRadioButton; top and
                        // bottom keep the default.
                        radioButton.setPadding(horizontalDividerHalf,
                                               radioButton.getPaddingTop(),
                                               horizontalDividerHalf,
                                               radioButton.getPaddingBottom());
                    }
                    // 水平
                    if (flowLayout == null) {
                        flowLayout = getFlowLayout();
                        addView(flowLayout);
                    }
                    flowLayout.addView(radioButton);
                } else {
                    if (mVerticalSpacing != -1) {

                        // Same even rounding as the horizontal branch, applied here to the top and
                        // bottom padding.
                        if (mVerticalSpacing % 2 != 0) {
                            mVerticalSpacing += 1;
                        }

                        int verticalDividerHalf = mVerticalSpacing / 2;

                        radioButton.setPadding(radioButton.getPaddingLeft(),
                                               verticalDividerHalf,
                                               radioButton.getPaddingRight(),
                                               verticalDividerHalf);
                    }

                    // Text gravity is applied only in vertical mode, where the item spans the full
                    // width; in horizontal mode the item wraps its text.
                    setRadioTextGravity(radioButton, mTextGravity);
                    // 垂直
                    addView(radioButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }

                // Fills in the name when only a position was known, such as one kept from the
                // previous list; a name that is already set is left as is.
                if (mCheckedPosition != -1) {
                    if (mCheckedName == null) {
                        if (mCheckedPosition == i) {
                            mCheckedName = mDataList.get(i);
                        }
                    }
                }
            }
        }
    }

    private void checkPositionRange() {

        // A position beyond the new list is reset to -1, then taken from the checked name when the
        // name is in the list. A name missing from a non-empty list is reset to null; with an
        // empty list the name is kept.
        if (mCheckedPosition >= mDataList.size()) {
            mCheckedPosition = -1;
        }

        if (mCheckedName != null && mDataList.size() > 0) {

            boolean hasTarget = false;
            for (int i = 0; i < mDataList.size(); i++) {
                if (mCheckedName.equals(mDataList.get(i))) {
                    hasTarget = true;
                    if (mCheckedPosition == -1) {
                        mCheckedPosition = i;
                    }
                    break;
                }
            }

            if (!hasTarget) {
                mCheckedName = null;
            }
        }
    }

    /**
     * Builds one item from the layout resource, styled from the current fields. Its icon comes
     * from computeDrawable, so the selection must already be reconciled.
     */
    @NonNull
    private TextView getRadioButton(@NonNull String name, int position) {

        // Inflated with no parent, so the view has no layout params until it is added; vertical
        // mode supplies MATCH_PARENT and WRAP_CONTENT in addView.
        @SuppressLint("InflateParams")
        TextView radioButton = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.layout_tq_radio_button, null);
        radioButton.setTextSize(mTextSize);
        radioButton.setTextColor(mEnabled ? mTextColor :
                                         ContextCompat.getColor(getContext(), R.color.tq_radio_disabled_text));
        radioButton.setText(name);
        // The click listener reads this tag back as the item's index, so it must be the position
        // in mDataList.
        radioButton.setTag(position);

        radioButton.setCompoundDrawablePadding(mRadioMargin);
        setIconByRadioOrientation(radioButton, computeDrawable(name, position));

        // The default padding set here may be partly overwritten in setDataList by the spacing
        // halves on one axis.
        if (mIncludeDefaultPadding) {
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.tq_radio_item_default_padding);
            radioButton.setPadding(padding, padding, padding, padding);
        } else {
            radioButton.setPadding(0, 0, 0, 0);
        }

        // Disabled items get no listener; setEnabled and setEditable attach or remove it later.
        if (mEnabled) {
            radioButton.setOnClickListener(mRadioButtonClickListener);
        }

        return radioButton;
    }

    /**
     * The position decides when it is set, and the name is used only when the position is -1. With
     * position -1 and name "B", the item whose text is "B" is checked, and so would be every item
     * with that text.
     */
    private Drawable computeDrawable(String name, int position) {
        boolean isChecked;
        if (mCheckedName == null) {
            isChecked = mCheckedPosition == position;
        } else {
            if (mCheckedPosition != -1) {
                isChecked = mCheckedPosition == position;
            } else {
                isChecked = mCheckedName.equals(name);
            }
        }
        // The four combinations of checked and enabled map to the four stored icons.
        return isChecked
                ? (mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable)
                : (mEnabled ? mIconNormalDrawable : mIconDisabledDrawable);
    }

    /**
     * HORIZONTAL puts the icon at the left of the text and any other value puts it at the right;
     * intrinsic bounds size the icon by the drawable itself.
     */
    private void setIconByRadioOrientation(TextView textView, Drawable drawableId) {

        // 水平（左侧）
        if (mIconOrientation == LinearLayout.HORIZONTAL) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, null, null, null);
        } else {
            // 右侧
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableId, null);
        }
    }

    @NonNull
    private FlowLayout getFlowLayout() {
        // Flow mode wraps items onto new rows. The spacing between items is 0 because spacing
        // comes from each item's own padding.
        FlowLayout flowLayout = new FlowLayout(getContext());
        flowLayout.setFlow(true);
        flowLayout.setChildSpacing(0);
        flowLayout.setChildSpacingForLastRow(-65537);
        return flowLayout;
    }

    @Override
    public List<String> getDataList() {
        // Returns the live internal list; changing it does not rebuild the items.
        return mDataList;
    }

    @Override
    public void setRadioGroupOrientation(int orientation) {

        // Returns early on the same value, which also skips setDivider.
        if (orientation == mGroupOrientation) {
            return;
        }

        if (getChildCount() > 0) {

            List<TextView> radioButtonList = findCurRadioButtonList();
            // In horizontal mode this removes the FlowLayout, but the items inside it keep it as
            // their parent until they are removed below.
            removeAllViews();

            if (radioButtonList.size() > 0) {
                // 从水平->垂直
                if (orientation == LinearLayout.VERTICAL) {
                    for (TextView textView : radioButtonList) {
                        ViewParent parent = textView.getParent();
                        // A view that still has a parent cannot be added to another ViewGroup, so
                        // each item is detached from the FlowLayout first.
                        if (parent instanceof FlowLayout) {
                            ((FlowLayout)parent).removeView(textView);
                        }

                        setRadioTextGravity(textView, mTextGravity);
                        if (mVerticalSpacing != -1) {

                            if (mVerticalSpacing % 2 != 0) {
                                mVerticalSpacing += 1;
                            }

                            int verticalDividerHalf = mVerticalSpacing / 2;

                            textView.setPadding(textView.getPaddingLeft(),
                                                verticalDividerHalf,
                                                textView.getPaddingRight(),
                                                verticalDividerHalf);
                        }
                        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    // 垂直-》水平
                    FlowLayout flowLayout = getFlowLayout();
                    addView(flowLayout);

                    for (TextView textView : radioButtonList) {
                        // Vertical rows carry MATCH_PARENT width, so it is switched to
                        // WRAP_CONTENT to let items sit side by side in the FlowLayout. The params
                        // exist because the items were previously added to this group.
                        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                        layoutParams.width = LayoutParams.WRAP_CONTENT;
                        textView.setLayoutParams(layoutParams);

                        // Resets gravity to left in horizontal mode. mTextGravity is kept and
                        // applied again on the next switch to vertical.
                        setRadioTextGravity(textView, 0);
                        if (mHorizontalSpacing != -1) {

                            if (mHorizontalSpacing % 2 != 0) {
                                mHorizontalSpacing += 1;
                            }

                            int horizontalDividerHalf = mHorizontalSpacing / 2;

                            textView.setPadding(horizontalDividerHalf,
                                                textView.getPaddingTop(),
                                                horizontalDividerHalf,
                                                textView.getPaddingBottom());
                        }

                        flowLayout.addView(textView);
                    }
                }
            }
        }

        mGroupOrientation = orientation;

        setDivider();
    }

    @NonNull
    private List<TextView> findCurRadioButtonList() {

        List<TextView> radioButtonList = new ArrayList<>();
        if (getChildCount() == 0) {
            return radioButtonList;
        }

        if (mGroupOrientation == LinearLayout.HORIZONTAL) {
            View childAt = getChildAt(0);
            if (childAt instanceof FlowLayout) {
                FlowLayout flowLayout = (FlowLayout)childAt;
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    View child = flowLayout.getChildAt(i);
                    if (child instanceof TextView) {
                        radioButtonList.add(((TextView)child));
                    }
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof TextView) {
                    radioButtonList.add(((TextView)childAt));
                }
            }
        }
        return radioButtonList;
    }

    @Override
    public void addOnCheckChangedListener(IRadioCheckChangedListener onRadioCheckedChangedListener) {

        if (onRadioCheckedChangedListener != null) {

            if (mCheckChangedListeners == null) {
                mCheckChangedListeners = new ArrayList<>();
            }

            if (!mCheckChangedListeners.contains(onRadioCheckedChangedListener)) {
                mCheckChangedListeners.add(onRadioCheckedChangedListener);
            }
        }
    }

    @Override
    public void removeOnCheckChangedListener(IRadioCheckChangedListener listener) {
        if (mCheckChangedListeners != null) {
            mCheckChangedListeners.remove(listener);
        }
    }

    @Override
    public void removeAllOnCheckChangedListener() {
        if (mCheckChangedListeners != null) {
            mCheckChangedListeners.clear();
        }
    }

    @Override
    public void setCheckedPosition(int index) {

        if (mDataList.size() == 0) {
            return;
        }

        if (index < 0 || index >= mDataList.size()) {
            return;
        }

        handleCheckIndex(index);
    }

    @Override
    public void setCheckedPosition(String checkedName) {

        if (mDataList.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(checkedName)) {
            return;
        }

        int indexTobeChecked = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (checkedName.equals(mDataList.get(i))) {
                indexTobeChecked = i;
                break;
            }
        }

        handleCheckIndex(indexTobeChecked);
    }


    @Override
    public void setRadioIconOrientation(int orientation) {
        if (orientation == mIconOrientation) {
            return;
        }

        mIconOrientation = orientation;

        List<TextView> radioButtonList = findCurRadioButtonList();
        if (radioButtonList.size() > 0) {
            for (int i = 0; i < radioButtonList.size(); i++) {
                Drawable drawable;
                TextView radioButton = radioButtonList.get(i);
                drawable = computeDrawable(radioButton.getText().toString(), i);
                setIconByRadioOrientation(radioButton, drawable);
            }
        }
    }

    @Override
    public void setRadioTextColor(int textColor) {

        if (textColor == mTextColor) {
            return;
        }

        if (!mEnabled) {
            return;
        }

        List<TextView> radioButtonList = findCurRadioButtonList();
        if (radioButtonList.size() > 0) {
            for (TextView textView : radioButtonList) {
                textView.setTextColor(textColor);
            }
        }

        this.mTextColor = textColor;
    }

    @Override
    public void setRadioTextSize(float textSize) {

        if (textSize == mTextSize) {
            return;
        }

        if (!mEnabled) {
            return;
        }

        List<TextView> radioButtonList = findCurRadioButtonList();
        if (radioButtonList.size() > 0) {
            for (TextView textView : radioButtonList) {
                textView.setTextSize(textSize);
            }
        }

        this.mTextSize = textSize;
    }

    @Override
    public int getCheckedPosition() {
        return this.mCheckedPosition;
    }

    @Override
    public String getCheckedName() {
        return mCheckedName;
    }

    @Override
    public void clearCheckedPosition() {
        this.mCheckedPosition = -1;
        mCheckedName = null;

        List<TextView> radioButtonList = findCurRadioButtonList();
        if (radioButtonList.size() > 0) {
            for (TextView textView : radioButtonList) {
                setIconByRadioOrientation(textView, mEnabled ? mIconNormalDrawable : mIconDisabledDrawable);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled == mEnabled) {
            return;
        }

        List<TextView> curRadioButtonList = findCurRadioButtonList();
        if (curRadioButtonList.size() > 0) {
            if (enabled) {

                // Enabling restores the normal text color and the click listener, and picks each
                // icon by mCheckedPosition alone.
                for (int i = 0; i < curRadioButtonList.size(); i++) {
                    curRadioButtonList.get(i).setTextColor(mTextColor);
                    curRadioButtonList.get(i).setOnClickListener(mRadioButtonClickListener);

                    if (i == mCheckedPosition) {
                        setIconByRadioOrientation(curRadioButtonList.get(i), mIconCheckedDrawable);
                    } else {
                        setIconByRadioOrientation(curRadioButtonList.get(i), mIconNormalDrawable);
                    }
                }
            } else {
                // Disabling greys the text and removes the click listener, so items can no longer
                // be toggled.
                for (int i = 0; i < curRadioButtonList.size(); i++) {

                    curRadioButtonList.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.tq_radio_disabled_text));
                    curRadioButtonList.get(i).setOnClickListener(null);

                    if (i == mCheckedPosition) {
                        setIconByRadioOrientation(curRadioButtonList.get(i), mIconDisabledCheckedDrawable);
                    } else {
                        setIconByRadioOrientation(curRadioButtonList.get(i), mIconDisabledDrawable);
                    }
                }

            }
        }

        this.mEnabled = enabled;
    }

    @Override
    public void setEditable(boolean editable) {


        List<TextView> curRadioButtonList = findCurRadioButtonList();
        if (curRadioButtonList.size() > 0) {
            for (int i = 0; i < curRadioButtonList.size(); i++) {
                curRadioButtonList.get(i).setTextColor(mTextColor);
                curRadioButtonList.get(i).setOnClickListener(editable ? mRadioButtonClickListener : null);

                if (i == mCheckedPosition) {
                    setIconByRadioOrientation(curRadioButtonList.get(i), mIconCheckedDrawable);
                } else {
                    setIconByRadioOrientation(curRadioButtonList.get(i), mIconNormalDrawable);
                }
            }
        }
    }

    /**
     * The single place that moves the selection. It repaints every item, takes the new name from
     * the checked item's text, and stores the position last. An index equal to the current one,
     * negative, or past the last item returns without change, so name and position stay as they
     * were.
     */
    private void handleCheckIndex(int indexTobeChecked) {

        if (indexTobeChecked == mCheckedPosition) {
            return;
        }

        List<TextView> curRadioButtonList = findCurRadioButtonList();
        int count = curRadioButtonList.size();
        // The bound is the number of item views, not the data size, so a call made before items
        // exist has no effect.
        if (indexTobeChecked > -1 && indexTobeChecked < count) {
            for (int i = 0; i < count; i++) {
                if (i == indexTobeChecked) {
                    setIconByRadioOrientation(curRadioButtonList.get(i), mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable);
                    mCheckedName = curRadioButtonList.get(i).getText().toString();
                } else {
                    setIconByRadioOrientation(curRadioButtonList.get(i), mEnabled ? mIconNormalDrawable : mIconDisabledDrawable);
                }
            }

            this.mCheckedPosition = indexTobeChecked;
        }
    }

    /**
     * Shared by all items. It checks the index and the enabled state, moves the selection, then
     * notifies each listener with the new position and name.
     */
    private View.OnClickListener mRadioButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unboxes the Integer stored by getRadioButton.
            int index = (int)v.getTag();

            // A click on the item that is already checked does nothing and notifies no one.
            if (index == mCheckedPosition) {
                return;
            }

            // Guards clicks that arrive while the group is disabled; setEditable(true) attaches
            // this listener whatever mEnabled holds.
            if (!mEnabled) {
                return;
            }

            handleCheckIndex(index);

            if (mCheckChangedListeners != null) {
                for (IRadioCheckChangedListener listener : mCheckChangedListeners) {
                    listener.onRadioCheckedChanged(TQRadioGroup.this, mCheckedPosition, mCheckedName);
                }
            }
        }
    };

    public int getGroupOrientation() {
        return mGroupOrientation;
    }

    public int getIconOrientation() {
        return mIconOrientation;
    }

    public boolean isRadioEnabled() {
        return mEnabled;
    }

    @Override
    public void setRadioTextGravity(int gravity) {

        if (gravity == mTextGravity) {
            return;
        }

        mTextGravity = gravity;
        if (mGroupOrientation == LinearLayout.HORIZONTAL) {
            return;
        }

        List<TextView> curRadioButtonList = findCurRadioButtonList();
        if (curRadioButtonList.size() > 0) {
            for (TextView textView : curRadioButtonList) {
                setRadioTextGravity(textView, gravity);
            }
        }
    }

    // 0: left, 1: center, 2: right
    private void setRadioTextGravity(TextView textView, int gravity) {
        // Values other than 0, 1 and 2 leave the current gravity untouched.
        switch (gravity) {
            case 0:
                textView.setGravity(Gravity.LEFT);
                break;
            case 1:
                textView.setGravity(Gravity.CENTER);
                break;
            case 2:
                textView.setGravity(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRadioIconCheckedColor(int checkedColor) {

        if (checkedColor == mRadioIconCheckedColor) {
            return;
        }

        mRadioIconCheckedColor = checkedColor;
        setIconCheckedDrawableByColor(mRadioIconCheckedColor);
        List<TextView> curRadioButtonList = findCurRadioButtonList();
        if (curRadioButtonList.size() > 0) {
            for (int i = 0; i < curRadioButtonList.size(); i++) {
                TextView textView = curRadioButtonList.get(i);
                if (i == mCheckedPosition || textView.getText().toString().equals(mCheckedName)) {
                    setIconByRadioOrientation(textView, mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable);
                    return;
                }
            }
        }
    }

    private void setIconCheckedDrawableByColor(int checkedColor) {

        // Only layered drawables are recolored; any other checked icon keeps its resource colors.
        // mutate() gives the drawable its own state, so the change does not spread to other
        // drawables loaded from the same resource.
        if (mIconCheckedDrawable instanceof LayerDrawable) {
            LayerDrawable iconDrawable = (LayerDrawable)TQRadioGroup.this.mIconCheckedDrawable;
            // Style 0 colors the stroke of layer 0 and the fill of layer 1; styles 1 and 2 color
            // the fill of layer 0; other styles change nothing.
            if (mIconStyle == 0) {
                Drawable drawable0 = iconDrawable.getDrawable(0);
                if (drawable0 instanceof GradientDrawable) {
                    int storkeWidth = getResources().getDimensionPixelSize(R.dimen.tq_radio_stroke_size);
                    drawable0.mutate();
                    ((GradientDrawable)drawable0).setStroke(storkeWidth, checkedColor);
                }

                Drawable drawable1 = iconDrawable.getDrawable(1);
                if (drawable1 instanceof GradientDrawable) {
                    drawable1.mutate();
                    ((GradientDrawable)drawable1).setColor(checkedColor);
                }

            } else if (mIconStyle == 1 || mIconStyle == 2) {
                Drawable drawable0 = iconDrawable.getDrawable(0);
                if (drawable0 instanceof GradientDrawable) {
                    drawable0.mutate();
                    ((GradientDrawable)drawable0).setColor(checkedColor);
                }
            }
        }
    }

    /**
     * Rounds to the nearest whole sp by adding 0.5 before truncating: 40 px at scaledDensity 3.0
     * gives 13.33 + 0.5, which truncates to 13.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(pxValue / fontScale + 0.5f);
    }

    /**
     * Uses the same rounding to the nearest pixel: 16 dp at density 2.75 gives 44.0 + 0.5, which
     * truncates to 44.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * Returns the separator actually used, either the XML value or the default "#".
     */
    public String getSeparatedChar() {
        return mSeparatedChar;
    }
}
