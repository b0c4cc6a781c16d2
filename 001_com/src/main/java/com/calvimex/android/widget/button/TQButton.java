/*
 * Builds a button as a RelativeLayout that centers one TextView and paints a state-dependent
 * background from XML attributes or setters. init reads the attributes and creates the TextView,
 * then setButtonBg turns the mode bits, corner radii and stroke settings into pressed, normal and
 * disabled GradientDrawables inside a StateListDrawable. Each appearance setter stores its value
 * and calls setButtonBg again. startLoadProgress puts a spinning ProgressDrawable beside the text,
 * swaps in loading text and saves the previous text and drawables; stopLoadProgress or
 * errorLoadProgress puts them back, and a non-null mDrawable marks that loading state. onMeasure
 * feeds the last width back into setButtonBg so oval buttons can cap their corner radius.
 */
package com.calvimex.android.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

/**
 * ENABLED_STATE_SET and PRESSED_ENABLED_STATE_SET are View's static state sets. They are used to
 * read one color out of a ColorStateList as if the button were enabled, or pressed and enabled.
 */
public class TQButton extends RelativeLayout implements IButtonConst, Animatable {

    /**
     * Non-null only while a load is shown. startLoadProgress creates it through initAnim and
     * resetButtonStaus clears it. stopLoadProgress and errorLoadProgress do nothing while it is
     * null.
     */
    private ProgressDrawable mDrawable;
    private float mCornerRadius;
    private float mStrokeWidth;
    /**
     * Stroke colors are pulled from one ColorStateList when it is set. A state the list does not
     * cover gives 0, which is a fully transparent stroke. These colors are used only when
     * mStrokeWidth is above 0.
     */
    private int mEnableStrokeColor;
    private int mPressedStrokeColor;
    private int mDisabledStrokeColor;
    private int mStrokeDashGap;
    private int mStrokeDashWidth;
    /**
     * Mode bits from tq_button_mode. setButtonBg checks 0x1000, 0x2000, 0x4000 and 0x8000 in that
     * order and uses the first one that is set, so 0x3000 paints as 0x1000. The pair 0x11 adds the
     * oval radius on top of that.
     */
    private int mButtonMode;
    /**
     * State sets in priority order: pressed, focused, disabled, enabled. Both the background
     * StateListDrawable and createColorStateList index this array. Each picks the first matching
     * entry, so pressed wins over every other state.
     */
    private int[][] mStateAry;
    private TextView mTextView;
    private ColorStateList mTextColorStateList;
    private ColorStateList mBackgroundColorStateList;
    /**
     * A value of 1 selects the small variant: a smaller default radius and text size, a width
     * forced to wrap content in onMeasure, and a text-less loading look. Any other value uses the
     * regular sizes.
     */
    private int mButtonSize;
    private String mLoadingText;
    private String mLoadingErrorText;
    /**
     * Snapshot of the TextView's compound drawables taken when a load starts from the idle state.
     * mButtonText holds the matching text, and resetButtonStaus writes both back.
     */
    private Drawable[] mBtnDrawableAry;
    private String mButtonText;
    private onProgressLoadFinish mProgressLoadFinishistener;
    /**
     * Per-corner radii. A value of 0 means that corner falls back to mCornerRadius.
     */
    private float mTopLeftCornerRadius;
    private float mTopRightCornerRadius;
    private float mBottomLeftCornerRadius;
    private float mBottomRightCornerRadius;
    /**
     * 0 is left, 1 top, 2 right, 3 bottom; setProgressDirection treats any other value as left.
     */
    private int mProgressDirection;
    private int mProgressPadding;
    /**
     * 最大的圆角半径
     */
    private int mMaxCornerRadius;

    public TQButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TQButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TQButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public TQButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Order matters here. initState must run before setButtonBg and createColorStateList read
        // mStateAry. mTextView must exist before setButtonBg may set its text colors.
        initState();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TQButton, defStyleAttr, 0);
        // A missing mode attribute falls back to 0x1000, the filled primary style.
        int modeIntValue = a.getInt(R.styleable.TQButton_tq_button_mode, 0x1000);
        mButtonSize = a.getInt(R.styleable.TQButton_tq_button_size, 0);
        Drawable drawableLeft = a.getDrawable(R.styleable.TQButton_tq_button_drawableLeft);
        Drawable drawableRight = a.getDrawable(R.styleable.TQButton_tq_button_drawableRight);
        Drawable drawableTop = a.getDrawable(R.styleable.TQButton_tq_button_drawableTop);
        Drawable drawableBottom = a.getDrawable(R.styleable.TQButton_tq_button_drawableBottom);
        // This fallback of 9 is raw pixels. The progress padding fallback below is 9dp converted
        // to pixels.
        int drawablePadding = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_drawablePadding, 9);
        CharSequence text = a.getText(R.styleable.TQButton_tq_button_text);
        mTextColorStateList = a.getColorStateList(R.styleable.TQButton_tq_button_textColor);
        mBackgroundColorStateList = a.getColorStateList(R.styleable.TQButton_tq_button_backgroundColor);
        int backgroundTintColor = a.getInt(R.styleable.TQButton_tq_button_background_tintColor, 0);
        int backgroundDisabledColorAlpha = a.getInt(R.styleable.TQButton_tq_button_bg_disabled_alpha, 0);
        int backgroundPressedColorAlpha = a.getInt(R.styleable.TQButton_tq_button_bg_pressed_alpha, 0);
        // Whole pixels are stored as a float. A value of 0 means the attribute was not set and
        // selects the 14sp or 16sp default below.
        float textSize = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_textSize, 0);
        int textStyle = a.getInt(R.styleable.TQButton_tq_button_textStyle, Typeface.NORMAL);
        boolean enabled = a.getBoolean(R.styleable.TQButton_tq_button_enabled, true);
        mLoadingText = a.getString(R.styleable.TQButton_tq_button_loading_text);
        mLoadingErrorText = a.getString(R.styleable.TQButton_tq_button_loading_error_text);
        // The default radius is 2dp for size 1 and 4dp otherwise. Both are converted to pixels
        // through ButtonUtils.dip2px.
        mCornerRadius = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_bg_cornerRadius, ButtonUtils.dip2px(getContext(), mButtonSize == 1 ? 2 : 4));
        mTopLeftCornerRadius = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_bg_cornerRadius_topLeft, 0);
        mTopRightCornerRadius = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_bg_cornerRadius_topRight, 0);
        mBottomLeftCornerRadius = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_bg_cornerRadius_bottomLeft, 0);
        mBottomRightCornerRadius = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_bg_cornerRadius_bottomRight, 0);
        ColorStateList strokeColor = a.getColorStateList(R.styleable.TQButton_tq_button_stroke_color);
        // Without a stroke color all three colors stay 0 (transparent), even if a stroke width is
        // set.
        if (strokeColor != null) {
            mEnableStrokeColor = strokeColor.getColorForState(ENABLED_STATE_SET, 0);
            mPressedStrokeColor = strokeColor.getColorForState(PRESSED_ENABLED_STATE_SET, 0);
            // A negative attribute id in a state set matches when that state is absent, so this
            // reads the disabled color.
            mDisabledStrokeColor = strokeColor.getColorForState(new int[]{-android.R.attr.state_enabled}, 0);
        }
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_stroke_width, 0);
        mStrokeDashGap = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_stroke_dashGap, 0);
        mStrokeDashWidth = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_stroke_dashWidth, 0);

        mProgressDirection = a.getInt(R.styleable.TQButton_tq_button_progress_direction, 0);
        mProgressPadding = a.getDimensionPixelSize(R.styleable.TQButton_tq_button_progress_padding, ButtonUtils.dip2px(getContext(), 9));

        a.recycle();

        //text view
        mTextView = new TextView(context, attrs);
        // The TextView above is built from the button's own AttributeSet, so android: attributes
        // such as padding or text color also reach it. Duplicating parent state lets its color
        // list follow the button's pressed and enabled states.
        mTextView.setDuplicateParentStateEnabled(true);

        // Not clickable, so touches reach the RelativeLayout. That layout is made clickable at the
        // end of init and owns the pressed state.
        mTextView.setClickable(false);
        mTextView.setText(text);

        if (mButtonSize == 1) {//不能作为限定来添加，只能作为默认值，不然影响外部设置
            // Example: with no size attribute, a size-1 button gets sp2px(14). Any positive XML
            // size is used as pixels unchanged.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize > 0 ? textSize : ButtonUtils.sp2px(getContext(), 14));
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize > 0 ? textSize : ButtonUtils.sp2px(getContext(), 16));
        }


        Typeface tf = Typeface.defaultFromStyle(textStyle);
        mTextView.setTypeface(tf);

        if (mTextColorStateList != null) {
            mTextView.setTextColor(mTextColorStateList);
        }

        // Transparent so that only the parent's background drawable shows behind the text.
        mTextView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The enabled state is set before the background is built. The StateListDrawable then
        // resolves the disabled or normal shape from it.
        setEnabled(enabled);
        // A non-zero tint color replaces any tq_button_backgroundColor list. Both alphas must be
        // positive for the three-argument ButtonUtils variant; otherwise the single-color variant
        // is used.
        if(backgroundTintColor != 0){
            if (backgroundPressedColorAlpha > 0 && backgroundDisabledColorAlpha > 0) {
                mBackgroundColorStateList = ButtonUtils.getColorStateList(backgroundTintColor, backgroundPressedColorAlpha, backgroundDisabledColorAlpha);
            } else {
                mBackgroundColorStateList = ButtonUtils.getColorStateList(backgroundTintColor);
            }
        }
        // Called before mButtonMode is stored, so the mode is passed in directly. Later rebuilds
        // read mButtonMode.
        setButtonBg(modeIntValue);
        mButtonMode = modeIntValue;
        // Drawables are set after setButtonBg. So the compound padding that setButtonBg copies
        // into this layout's padding does not include them yet.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        mTextView.setCompoundDrawablePadding(drawablePadding);

        // The TextView wraps its content and is centered, so the text and its drawables sit in the
        // middle at any button size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);

        addView(mTextView);

        // Clickable so the layout itself tracks pressed state. The TextView mirrors that state
        // through duplicated parent state.
        setClickable(true);
    }


    private void initState() {
        mStateAry = new int[4][];
        mStateAry[0] = new int[]{android.R.attr.state_pressed};
        mStateAry[1] = new int[]{android.R.attr.state_focused};
        mStateAry[2] = new int[]{-android.R.attr.state_enabled};
        mStateAry[3] = new int[]{android.R.attr.state_enabled};
    }


    /**
     * Takes color resource ids, not color ints, and resolves them with ContextCompat. The four
     * colors line up with mStateAry, so pressed and focused both get pressedColor.
     */
    private ColorStateList createColorStateList(int defaultColr, int pressedColor, int disabledColor) {
        int[] colorAry = new int[]{
                ContextCompat.getColor(getContext(), pressedColor),
                ContextCompat.getColor(getContext(), pressedColor),
                ContextCompat.getColor(getContext(), disabledColor),
                ContextCompat.getColor(getContext(), defaultColr)
        };
        ColorStateList colorStateList = new ColorStateList(mStateAry, colorAry);
        return colorStateList;
    }

    /**
     * 设置按钮属性
     *
     * @param modeIntValue
     */
    private void setButtonBg(int modeIntValue) {
        // The background this method installs is an InsetDrawable. So this returns early only when
        // a StateListDrawable was set as the background by other means, such as an XML selector,
        // and then every rebuild is skipped.
        if (getBackground() instanceof StateListDrawable) {
            return;
        }

        // Each rebuild creates fresh drawables, so no shape from an earlier call carries over.
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable pressedDrawable = new GradientDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable disableDrawable = new GradientDrawable();
        // GradientDrawable takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Example: mCornerRadius 8 with only mTopLeftCornerRadius 20
        // gives {20,20,8,8,8,8,8,8}.
        float cornerRadii[] = new float[8];
        cornerRadii[0] = mTopLeftCornerRadius > 0 ? mTopLeftCornerRadius : mCornerRadius;
        cornerRadii[1] = mTopLeftCornerRadius > 0 ? mTopLeftCornerRadius : mCornerRadius;
        cornerRadii[2] = mTopRightCornerRadius > 0 ? mTopRightCornerRadius : mCornerRadius;
        cornerRadii[3] = mTopRightCornerRadius > 0 ? mTopRightCornerRadius : mCornerRadius;
        cornerRadii[4] = mBottomRightCornerRadius > 0 ? mBottomRightCornerRadius : mCornerRadius;
        cornerRadii[5] = mBottomRightCornerRadius > 0 ? mBottomRightCornerRadius : mCornerRadius;
        cornerRadii[6] = mBottomLeftCornerRadius > 0 ? mBottomLeftCornerRadius : mCornerRadius;
        cornerRadii[7] = mBottomLeftCornerRadius > 0 ? mBottomLeftCornerRadius : mCornerRadius;

        pressedDrawable.setCornerRadii(cornerRadii);
        normalDrawable.setCornerRadii(cornerRadii);
        disableDrawable.setCornerRadii(cornerRadii);


        // 0x1000 fills all three states with primary colors and uses white text unless a text
        // color was supplied. If none of the four mode bits is set, the shapes get no fill color,
        // but the radii and any custom stroke still apply.
        if ((modeIntValue & 0x1000) == 0x1000) {
            disableDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(new int[]{-android.R.attr.state_enabled}, getResources().getColor(R.color.td_colorPrimary_disable)) : getResources().getColor(R.color.td_colorPrimary_disable));
            pressedDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(PRESSED_ENABLED_STATE_SET, getResources().getColor(R.color.td_colorPrimary_pressed)) : getResources().getColor(R.color.td_colorPrimary_pressed));
            normalDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(ENABLED_STATE_SET, getResources().getColor(R.color.td_colorPrimary)) : getResources().getColor(R.color.td_colorPrimary));

            if (mTextColorStateList == null) {
                mTextView.setTextColor(createColorStateList(R.color.white, R.color.white, R.color.white));
            }
        } else if ((modeIntValue & 0x2000) == 0x2000) {
            // 0x2000 draws a transparent body with a 1px primary outline when idle and fills with
            // primary when pressed. Its text is primary and turns white when pressed or disabled.
            disableDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(new int[]{-android.R.attr.state_enabled}, getResources().getColor(R.color.td_colorPrimary_disable)) : getResources().getColor(R.color.td_colorPrimary_disable));
            pressedDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(PRESSED_ENABLED_STATE_SET, getResources().getColor(R.color.td_colorPrimary_pressed)) : getResources().getColor(R.color.td_colorPrimary_pressed));
            normalDrawable.setColor(getResources().getColor(R.color.transparent));
            normalDrawable.setStroke(1, mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(ENABLED_STATE_SET, getResources().getColor(R.color.td_colorPrimary)) : getResources().getColor(R.color.td_colorPrimary));
            if (mTextColorStateList == null) {
                mTextView.setTextColor(createColorStateList(R.color.td_colorPrimary, R.color.white, R.color.white));
            }
        } else if ((modeIntValue & 0x4000) == 0x4000) {
            // 0x4000 is an outline style. The disabled and idle shapes are transparent with a 1px
            // gray stroke, and only the pressed shape is filled.
            disableDrawable.setColor(getResources().getColor(R.color.transparent));
            disableDrawable.setStroke(1, mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(new int[]{-android.R.attr.state_enabled}, getResources().getColor(R.color.td_gray_0)) : getResources().getColor(R.color.td_gray_0));
            pressedDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(PRESSED_ENABLED_STATE_SET, getResources().getColor(R.color.td_gray_3)) : getResources().getColor(R.color.td_gray_3));
            normalDrawable.setColor(getResources().getColor(R.color.transparent));
            normalDrawable.setStroke(1, mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(ENABLED_STATE_SET, getResources().getColor(R.color.td_gray_3)) : getResources().getColor(R.color.td_gray_3));

            if (mTextColorStateList == null) {
                mTextView.setTextColor(createColorStateList(R.color.td_gray_666, R.color.td_gray_333, R.color.td_gray_3));
            }
        } else if ((modeIntValue & 0x8000) == 0x8000) {
            // 0x8000 fills all three states with danger colors and uses white text.
            disableDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(new int[]{-android.R.attr.state_enabled}, getResources().getColor(R.color.td_danger_disable)) : getResources().getColor(R.color.td_danger_disable));
            pressedDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(PRESSED_ENABLED_STATE_SET, getResources().getColor(R.color.td_danger_pressed)) : getResources().getColor(R.color.td_danger_pressed));
            normalDrawable.setColor(mBackgroundColorStateList != null ? mBackgroundColorStateList.getColorForState(ENABLED_STATE_SET, getResources().getColor(R.color.td_danger)) : getResources().getColor(R.color.td_danger));

            if (mTextColorStateList == null) {
                mTextView.setTextColor(createColorStateList(R.color.white, R.color.white, R.color.white));
            }
        }


        // Both bit 0x10 and bit 0x01 must be set. setCornerRadius then replaces the per-corner
        // radii set above, so corner settings have no effect in this mode.
        if ((modeIntValue & 0x11) == 0x11) {//椭圆边框


            // The base radius is 16dp for size 1 and 22dp otherwise.
            float cornerRadius = ButtonUtils.dip2px(getContext(), mButtonSize == 1 ? 16 : 22);
            float leftPadding = getCompoundPaddingLeft();
            float rightPadding = getCompoundPaddingRight();
            float topPadding = getCompoundPaddingTop();
            float bottomPadding = getCompoundPaddingBottom();
            // If any compound padding is positive, the first and last entries after
            // ButtonUtils.bubbleSort are added. If that call sorts the array, these are the
            // smallest and largest of the four paddings. Example: base 44 with paddings 10, 4, 4,
            // 10 gives 44 + 4 + 10 = 58.
            if (leftPadding > 0 || rightPadding > 0 || topPadding > 0 || bottomPadding > 0) {
                float[] paddingValue = new float[]{leftPadding, topPadding, bottomPadding, rightPadding};
                ButtonUtils.bubbleSort(paddingValue);
                cornerRadius = cornerRadius + paddingValue[0] + paddingValue[paddingValue.length - 1];
            }

            // The clamp applies only after onMeasure has set a positive mMaxCornerRadius. Example:
            // a max of 56 and a computed 58 gives 56; a max of 0 leaves 58.
            cornerRadius = mMaxCornerRadius > 0 && cornerRadius > mMaxCornerRadius ? mMaxCornerRadius : cornerRadius;
            disableDrawable.setCornerRadius(cornerRadius);
            pressedDrawable.setCornerRadius(cornerRadius);
            normalDrawable.setCornerRadius(cornerRadius);
        }

        // A custom stroke replaces the 1px mode strokes on all three shapes. A dash width of 0
        // draws a solid line.
        if (mStrokeWidth > 0) {
            disableDrawable.setStroke((int) mStrokeWidth, mDisabledStrokeColor, mStrokeDashWidth, mStrokeDashGap);
            normalDrawable.setStroke((int) mStrokeWidth, mEnableStrokeColor, mStrokeDashWidth, mStrokeDashGap);
            pressedDrawable.setStroke((int) mStrokeWidth, mPressedStrokeColor, mStrokeDashWidth, mStrokeDashGap);
        }
        // States are added in mStateAry priority order, so a focused button shows the pressed
        // shape.
        stateListDrawable.addState(mStateAry[0], pressedDrawable);
        stateListDrawable.addState(mStateAry[1], pressedDrawable);
        stateListDrawable.addState(mStateAry[2], disableDrawable);
        stateListDrawable.addState(mStateAry[3], normalDrawable);
        // Insets of 4dp at the sides and 6dp at top and bottom leave a transparent margin around
        // the painted shape, inside the view bounds.
        InsetDrawable insetDrawable = new InsetDrawable(stateListDrawable, ButtonUtils.dip2px(getContext(), 4), ButtonUtils.dip2px(getContext(), 6), ButtonUtils.dip2px(getContext(), 4), ButtonUtils.dip2px(getContext(), 6));
        setBackgroundDrawable(insetDrawable);
        // Copies the TextView's compound padding onto this layout and uses 14dp for any side that
        // is 0. The getters are this class's own and delegate to mTextView, so TextView padding
        // and drawables widen the button.
        setPadding(getCompoundPaddingLeft() > 0 ? getCompoundPaddingLeft() : ButtonUtils.dip2px(getContext(), 14), getCompoundPaddingTop() > 0 ? getCompoundPaddingTop() : ButtonUtils.dip2px(getContext(), 14), getCompoundPaddingRight() > 0 ? getCompoundPaddingRight() : ButtonUtils.dip2px(getContext(), 14), getCompoundPaddingBottom() > 0 ? getCompoundPaddingBottom() : ButtonUtils.dip2px(getContext(), 14));
    }

    /**
     * 初始化
     */
    private void initAnim() {
        // Rebuilt on every start and sized from the current text size in pixels. It is colored
        // with the text's enabled color, or white if no state matches.
        mDrawable = new ProgressDrawable(mTextView.getTextSize(), this);
        ColorStateList colorStateList = mTextView.getTextColors();
        int color = colorStateList.getColorForState(ENABLED_STATE_SET, Color.WHITE);
        mDrawable.setmDrawableColor(color);
        mDrawable.setmAnimatable(this);
    }


    /**
     * 开启加载动画
     */
    public void startLoadProgress() {

        // When not already loading, whatever text and compound drawables are shown now is what
        // stop or error restores.
        if (mDrawable != null) {
            // A second start while loading only halts the old spinner. The snapshot keeps the
            // original text rather than the loading text.
            mDrawable.stopRotate();
        } else {
            mButtonText = mTextView.getText().toString();
            mBtnDrawableAry = mTextView.getCompoundDrawables();
        }

        initAnim();

        // resetButtonStaus leaves this padding in place after the load ends.
        mTextView.setCompoundDrawablePadding(mProgressPadding);

        mDrawable.startRotate();

        // Runs after startRotate and before the size-1 branch. That branch's padding replaces the
        // 3px padding set here.
        setProgressDrawable();

        if (mButtonSize == 1) {
            // Size 1 shows no text by default and pads each side by a third of the current width.
            // Example: a 90px-wide TextView gets 30px on the left and 30px on the right.
            int textWidth = mTextView.getWidth();
            mTextView.setPadding(textWidth / 3, 0, textWidth / 3, 0);
            mTextView.setText(TextUtils.isEmpty(mLoadingText) ? "" : mLoadingText);
        } else {
            // Other sizes fall back to a fixed Chinese loading label when no loading text is set.
            mTextView.setText(TextUtils.isEmpty(mLoadingText) ? "加载中..." : mLoadingText);
        }

    }

    /**
     * 按方向设置加载动画图标
     */
    private void setProgressDrawable() {
        // Left and right placements get 3px horizontal padding; top and bottom placements get 3px
        // vertical padding. The padding is given in raw pixels, not dp.
        switch (mProgressDirection) {
            case 0:
                mTextView.setPadding(3, 0, 3, 0);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                break;
            case 1:
                mTextView.setPadding(0, 3, 0, 3);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
                break;
            case 2:
                mTextView.setPadding(3, 0, 3, 0);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                break;
            case 3:
                mTextView.setPadding(0, 3, 0, 3);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mDrawable);
                break;
            default:
                mTextView.setPadding(3, 0, 3, 0);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                break;
        }
    }

    /**
     * 停止执行动画
     */
    public void stopLoadProgress() {
        // Does nothing unless a load is active.
        if (mDrawable != null) {
            mDrawable.stopRotate();
            resetButtonStaus();
        }
    }

    /**
     * error
     */
    public void errorLoadProgress() {
        if (mDrawable != null) {
            mDrawable.stopRotate();
            resetButtonStaus();

            // Set after the reset so the error label replaces the restored text. It defaults to a
            // fixed Chinese retry label.
            mTextView.setText(!TextUtils.isEmpty(mLoadingErrorText) ? mLoadingErrorText : "重新加载");
        }
    }

    /**
     * 删除 drawable图片
     */
    private void removeDrawable() {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Restores with setCompoundDrawables rather than the intrinsic-bounds variant, so the saved
     * drawables keep the bounds they had when captured. Text is restored only if the snapshot is
     * non-empty, so a button that began with no text keeps the loading label.
     */
    private void resetButtonStaus() {

        removeDrawable();

        if (mBtnDrawableAry != null && mBtnDrawableAry.length > 0) {
            mTextView.setCompoundDrawables(mBtnDrawableAry[0], mBtnDrawableAry[1], mBtnDrawableAry[2], mBtnDrawableAry[3]);
        }

        if (!TextUtils.isEmpty(mButtonText)) {
            mTextView.setText(mButtonText);
        }

        if (mButtonSize == 1) {
            mTextView.setPadding(0, 0, 0, 0);
        }

        // Clearing this ends the loading state, so the next start takes a fresh snapshot.
        mDrawable = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // LinearLayout.LayoutParams.MATCH_PARENT is the shared ViewGroup constant, so this check
        // works under any parent type. setLayoutParams requests another layout pass with
        // WRAP_CONTENT.
        if (mButtonSize == 1 && getLayoutParams() != null && getLayoutParams().width == LinearLayout.LayoutParams.MATCH_PARENT) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }

        // getWidth is the width from the last layout, 0 on the first measure, so the cap starts on
        // a later pass. Example: width 200 with 22dp at 2x density (44px) gives 100 - 44 = 56.
        int width = getWidth();
        if ((mButtonMode & 0x11) == 0x11 && width > 0) {

            mMaxCornerRadius = width / 2 - ButtonUtils.dip2px(getContext(), mButtonSize == 1 ? 16 : 22);
            // The whole background is rebuilt on every such measure.
            setButtonBg(mButtonMode);
        }

    }

    @Override
    public void start() {
        // Animatable entry point that begins loading.
        startLoadProgress();
    }

    @Override
    public void stop() {
        // Only notifies the listener. The spinner keeps running and the loading state stays until
        // stopLoadProgress or errorLoadProgress is called.
        if (mProgressLoadFinishistener != null) {
            mProgressLoadFinishistener.onFinish();
        }
    }

    @Override
    public boolean isRunning() {
        // Always false, even while loading.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Halts the rotation but keeps mDrawable. The view still counts as loading, so a later
        // stop or error can still restore the text.
        if (mDrawable != null) {
            mDrawable.stopRotate();
        }
    }

    public void setOnAnimFinishListener(onProgressLoadFinish listener) {
        // Holds one listener; a new call replaces the previous one.
        mProgressLoadFinishistener = listener;
    }

    /**
     * Callback that stop() runs.
     */
    public interface onProgressLoadFinish {
        void onFinish();
    }

    /**
     * 获取textview
     *
     * @return
     */
    public TextView getTextView() {
        // Text colors set directly on this TextView are not stored here. A later setButtonBg
        // replaces them with the mode colors while mTextColorStateList is null.
        return mTextView;
    }

    /**
     * 使用参考{@link TextView#setText(CharSequence)}
     *
     * @param text
     */
    public void setText(CharSequence text) {
        // Text set while loading is overwritten when the load ends, if the snapshot text is
        // non-empty.
        mTextView.setText(text);
    }

    /**
     * 使用参考{@link TextView#setText(int)}
     *
     * @param text
     */
    public void setText(int text) {
        mTextView.setText(text);
    }

    /**
     * 使用参考{@link TextView#setTextSize(float)}
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        // TextView.setTextSize(float) takes sp units, while init sets sizes in pixels.
        mTextView.setTextSize(textSize);
    }

    /**
     * 使用参考{@link TextView#setTextColor(int color)}
     *
     * @param color
     */
    public void setTextColor(@ColorInt int color) {
        // Stored so later background rebuilds keep this color instead of the mode's default text
        // colors.
        mTextColorStateList = ButtonUtils.convertColorStateList(getContext(), color);
        mTextView.setTextColor(mTextColorStateList);
    }

    /**
     * 使用参考{@link TextView#setTextColor(ColorStateList)}
     * 设置文字 颜色和状态
     *
     * @param textColor
     */
    public void setTextColor(ColorStateList textColor) {
        mTextView.setTextColor(textColor);
        // Stored so that setButtonBg keeps this list on later rebuilds instead of applying the
        // mode colors.
        mTextColorStateList = textColor;
    }

    /**
     * 设置按钮大小
     *
     * @param buttonSize {@link #mButtonSize}
     */
    public void setButtonSize(int buttonSize) {
        // Only stores the value; the background and text size are not rebuilt. It affects later
        // rebuilds, measuring and loading.
        mButtonSize = buttonSize;
    }

    public void setButtonBackgroundColorStateList(ColorStateList backgroundColorStateList) {
        // Colors this list gives for the disabled, pressed-and-enabled and enabled states override
        // the mode's fill or stroke for those states. States the list does not match keep the
        // mode's color.
        mBackgroundColorStateList = backgroundColorStateList;
        setButtonBg(mButtonMode);
    }

    public void setButtonBackgroundColor(@ColorInt int color) {
        setButtonBackgroundColorStateList(ButtonUtils.convertColorStateList(getContext(), color));
    }

    public void setButtonBackgroundColor(@ColorInt int bgTintColor, @ColorInt int pressedAlphaColor, @ColorInt int disabledAlphaColor) {
        setButtonBackgroundColorStateList(ButtonUtils.convertColorStateList(getContext(), bgTintColor, pressedAlphaColor, disabledAlphaColor));
    }

    /**
     * 设置 加载中的文案
     *
     * @param loadingText
     * @see #mLoadingText
     */
    public void setLoadingText(String loadingText) {
        // Read on the next startLoadProgress. A null or empty value gives the default label.
        mLoadingText = loadingText;
    }

    /**
     * @see #mLoadingErrorText
     *
     * @param loadingErrorText
     */
    public void setLoadingErrorText(String loadingErrorText) {
        // Read by errorLoadProgress. A null or empty value gives the default retry label.
        mLoadingErrorText = loadingErrorText;
    }

    /**
     * @see #mProgressDirection
     * 加载动画的方向
     * @param progressDirection
     */
    public void setProgressDirection(int progressDirection) {
        // Applies from the next startLoadProgress.
        mProgressDirection = progressDirection;
    }

    /**
     * @see #mProgressPadding
     *
     * @param progressPadding
     */
    public void setProgressPadding(int progressPadding) {
        // Compound drawable padding used while loading; it applies on the next start.
        mProgressPadding = progressPadding;
    }

    /**
     * 统一设置按钮的圆角半径
     *
     * @param cornerRadius {@link #mCornerRadius}
     */
    public void setCornerRadius(float cornerRadius) {
        // Uniform radius for corners whose own radius is 0. Oval mode ignores it.
        mCornerRadius = cornerRadius;
        setButtonBg(mButtonMode);
    }

    /**
     * 设置按钮的圆角半径 {@link #mTopLeftCornerRadius} {@link #mTopRightCornerRadius} {@link #mBottomRightCornerRadius} {@link #mBottomLeftCornerRadius}
     *
     * @param topLeftCornerRadius     {@link #mTopLeftCornerRadius}
     * @param topRightCornerRadius    {@link #mTopRightCornerRadius}
     * @param bottomRightCornerRadius {@link #mBottomRightCornerRadius}
     * @param bottomLeftCornerRadius
     */
    public void setCornerRadius(float topLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius, float bottomLeftCornerRadius) {
        // A value of 0 for a corner uses mCornerRadius instead.
        mTopLeftCornerRadius = topLeftCornerRadius;
        mTopRightCornerRadius = topRightCornerRadius;
        mBottomRightCornerRadius = bottomRightCornerRadius;
        mBottomLeftCornerRadius = bottomLeftCornerRadius;
        setButtonBg(mButtonMode);
    }

    /**
     * 设置 边框粗细
     *
     * @param strokeWidth {@link #mStrokeWidth}
     */
    public void setStrokeWidth(float strokeWidth) {
        // A value of 0 or less drops the custom stroke and leaves only the mode strokes.
        mStrokeWidth = strokeWidth;
        setButtonBg(mButtonMode);
    }

    /**
     * 设置 边框颜色和状态
     *
     * @param strokeColor {@link #mEnableStrokeColor} {@link #mPressedStrokeColor} {@link #mDisabledStrokeColor}
     */
    public void setStrokeColor(ColorStateList strokeColor) {
        // A null list changes nothing and skips the rebuild.
        if (strokeColor != null) {
            mEnableStrokeColor = strokeColor.getColorForState(ENABLED_STATE_SET, 0);
            mPressedStrokeColor = strokeColor.getColorForState(PRESSED_ENABLED_STATE_SET, 0);
            mDisabledStrokeColor = strokeColor.getColorForState(new int[]{-android.R.attr.state_enabled}, 0);
            setButtonBg(mButtonMode);
        }
    }

    /**
     * 设置边框颜色
     *
     * @param strokeColor
     */
    public void setStrokeColor(@ColorInt int strokeColor) {
        setStrokeColor(ButtonUtils.convertColorStateList(getContext(), strokeColor));
    }

    /**
     * 设置虚线的间隔像素值
     *
     * @param strokeDashGap {@link #mStrokeDashGap}
     */
    public void setStrokeDashGap(int strokeDashGap) {
        // Dashes show only when mStrokeWidth and mStrokeDashWidth are both positive.
        mStrokeDashGap = strokeDashGap;
        setButtonBg(mButtonMode);
    }

    public void setStrokeDashWidth(int strokeDashWidth) {
        // A dash width of 0 gives a solid stroke.
        mStrokeDashWidth = strokeDashWidth;
        setButtonBg(mButtonMode);
    }

    /**
     * see{@link TextView#setCompoundDrawablePadding(int)}
     *
     * @param pad
     */
    public void setCompoundDrawablePadding(int pad) {
        // startLoadProgress overwrites this with mProgressPadding.
        mTextView.setCompoundDrawablePadding(pad);
    }

    public void setCompoundDrawables(@Nullable Drawable left,
                                     @Nullable Drawable top,
                                     @Nullable Drawable right,
                                     @Nullable Drawable bottom) {
        // These drawables must already have bounds, because this variant does not set them.
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }


    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Takes drawable resource ids; 0 leaves that side empty.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top,
                                                        @Nullable Drawable right, @Nullable Drawable bottom) {

        mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 是否单行
     *
     * @param singleLine
     */
    public void setSingleLine(boolean singleLine) {
        mTextView.setSingleLine(singleLine);
    }

    /**
     * see {@link TextView#setEllipsize(TextUtils.TruncateAt) }
     *
     * @param where
     */
    public void setTextViewEllipsize(TextUtils.TruncateAt where) {
        // A null argument throws NullPointerException, because Java cannot switch on a null enum.
        switch (where) {
            case START:
                mTextView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case MIDDLE:
                mTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case END:
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case MARQUEE:
                // A marquee scrolls only on a single-line TextView that is selected or focused,
                // hence the extra settings.
                mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTextView.setSingleLine(true);
                mTextView.setSelected(true);
                mTextView.setFocusable(true);
                mTextView.setFocusableInTouchMode(true);
                break;
        }
    }

    /**
     * 获取 文本位置的图标
     * see{@link TextView#getCompoundDrawables()}
     *
     * @return
     */
    public Drawable[] getCompoundDrawables() {
        // While loading, this returns the spinner rather than the saved drawables.
        return mTextView.getCompoundDrawables();
    }

    /**
     * see{@link TextView#getCompoundPaddingBottom()}
     *
     * @return
     */
    public int getCompoundPaddingBottom() {
        // Used by setButtonBg for the oval radius and for this layout's padding. As TextView
        // computes it, the value includes drawable size and drawable padding.
        return mTextView.getCompoundPaddingBottom();
    }

    /**
     * see{@link TextView#getCompoundPaddingTop()}
     *
     * @return
     */
    public int getCompoundPaddingTop() {
        return mTextView.getCompoundPaddingTop();
    }

    /**
     * see{@link TextView#getCompoundPaddingLeft()}
     *
     * @return
     */
    public int getCompoundPaddingLeft() {
        return mTextView.getCompoundPaddingLeft();
    }

    /**
     * see{@link TextView#getCompoundPaddingRight()}
     *
     * @return
     */
    public int getCompoundPaddingRight() {
        return mTextView.getCompoundPaddingRight();
    }

    /**
     * see{@link TextView#getText()}
     *
     * @return
     */
    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * see{@link TextView#getTextColors()}
     *
     * @return
     */
    public ColorStateList getTextColors() {
        return mTextView.getTextColors();
    }

    /**
     * see{@link TextView#getTextSize()}
     *
     * @return
     */
    public float getTextSize() {
        // Returns pixels, unlike the sp argument of setTextSize.
        return mTextView.getTextSize();
    }


}
