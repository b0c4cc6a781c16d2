/*
 * Makes a TextView act as a check box: it shows one of four state icons as a left or right
 * compound drawable and flips its checked flag on each click. Construction reads the styled
 * attributes, fills in library default icons for any left unset, can reshape them to ovals and
 * tints the checked icon before applying position, padding, text colour and size. The checked
 * flag, the editable flag and the view's enabled flag together pick the icon in
 * computeCurDrawable, and the setters re-apply it through setDrawableByPosition. Listeners are
 * told only when setChecked really changes the flag while the view is enabled and editable.
 */
package com.calvimex.android.widget.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可设置icon位置的checkBox
 */
public class TQCheckBox extends TextView implements ICheckBox {
    /**
     * 是否勾选，默认为false
     */
    private boolean mIsChecked;
    /**
     * 是否可编辑
     */
    private boolean mIsEditable = true;

    /**
     * 是否为圆形，默认否（即为正方形icon）
     */
    private boolean mIsRound;
    /**
     * 勾选的颜色
     */
    @ColorInt
    private int mCheckedColor;
    /**
     * 普通状态的文本颜色
     */
    @ColorInt
    private int mTextColor;
    /**
     * 非可用状态文本颜色
     */
    @ColorInt
    private int mTextDisableColor;
    /**
     * icon 图标未选中状态的图标
     */
    private Drawable mIconNormalDrawable;
    /**
     * icon 图标选中状态的图标
     */
    private Drawable mIconCheckedDrawable;
    /**
     * icon 非可用未选中时候的图标
     */
    private Drawable mIconDisabledDrawable;
    /**
     * icon 非可用选中时候的图标
     */
    private Drawable mIconDisabledCheckedDrawable;
    /**
     * icon 位于文本左侧（默认为左侧）/右侧
     */
    @IconPosition
    private int mIconPosition;
    /**
     * 监听器
     */
    private List<ICheckBoxChangedListener> mICheckBoxChangedListeners;

    /**
     * CheckBox构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 默认样式
     */
    public TQCheckBox(Context context, AttributeSet attrs, int defStyle) {
        // The two shorter constructors chain here with null attrs and defStyle 0, so init runs
        // exactly once per instance, after TextView has set itself up.
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * CheckBox构造函数
     *
     * @param context 上下文
     */
    public TQCheckBox(Context context) {
        this(context, null);
    }

    /**
     * CheckBox构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public TQCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQCheckBox);

        mIsChecked = typedArray.getBoolean(R.styleable.TQCheckBox_tq_box_checked, false);
        mIsRound = typedArray.getBoolean(R.styleable.TQCheckBox_tq_box_is_round, false);
        mCheckedColor = typedArray.getColor(R.styleable.TQCheckBox_tq_box_checked_color, ContextCompat.getColor(context, R.color.tq_checkbox_checked));
        // Any integer other than LEFT read from the attribute is drawn on the right by
        // setDrawableByPosition.
        mIconPosition = typedArray.getInt(R.styleable.TQCheckBox_tq_box_position, LEFT);
        mIconNormalDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_tq_box_drawable_normal);
        mIconCheckedDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_tq_box_drawable_checked);
        mIconDisabledDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_tq_box_drawable_disabled);
        mIconDisabledCheckedDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_tq_box_drawable_disabled_checked);
        mTextColor = typedArray.getColor(R.styleable.TQCheckBox_tq_box_text_color, ContextCompat.getColor(context, R.color.td_text_default));
        // getDimension returns pixels, but setTextSize here takes sp, so the value is converted
        // back. For example, 42px at a scaledDensity of 3.0 gives 14 + 0.5 = 14.5, which is
        // truncated to 14sp.
        float fontSize = typedArray.getDimension(R.styleable.TQCheckBox_tq_box_text_size, getResources().getDimension(R.dimen.text_xmedium));
        int fontSizeSp = px2sp(context, fontSize);
        typedArray.recycle();

        mTextDisableColor = ContextCompat.getColor(context, R.color.tq_checkbox_disabled_text);

        // Defaults must be in place before the tint and the position are applied, or those steps
        // would act on null icons.
        initDrawables();
        setChecked(mIsChecked);
        // This runs after initDrawables, so the default checked icon is tinted too when no custom
        // one is given.
        setIconCheckedDrawableByColor(mCheckedColor);
        setIconPosition(mIconPosition);
        // setIconPosition returns early when the position is unchanged, as it is here, so the icon
        // is applied explicitly.
        setDrawableByPosition();
        // The gap is added only when the text is not empty at construction, so an icon-only box
        // gets no padding. Text set later does not add it.
        if (getText().length() > 0) {
            setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.very_small_margin));
        }
        setTextColor(isEnabled() ? mTextColor : mTextDisableColor);
        setTextSize(fontSizeSp);
        // Clicks toggle the state through setChecked, so they are ignored while the view is
        // disabled or not editable.
        setOnClickListener(mOnClickListener);
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds replaces all four slots, so the opposite side is
     * cleared and a change of position moves the icon instead of showing it twice.
     */
    private void setDrawableByPosition() {
        Drawable drawable = computeCurDrawable();
        if (mIconPosition == LEFT) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Uses the disabled icons only when the view is disabled but still editable. A disabled,
     * non-editable box keeps the normal or checked icon. For example, enabled=false,
     * editable=true, checked=true gives mIconDisabledCheckedDrawable.
     */
    private Drawable computeCurDrawable() {
        if (isEnabled()) {
            return mIsChecked ? mIconCheckedDrawable : mIconNormalDrawable;
        }
        if (!mIsEditable) {
            return mIsChecked ? mIconCheckedDrawable : mIconNormalDrawable;
        }
        return mIsChecked ? mIconDisabledCheckedDrawable : mIconDisabledDrawable;
    }

    /**
     * 设置勾选状态
     *
     * @param isChecked true, 勾选；false,不勾选
     */
    public void setChecked(boolean isChecked) {
        // An unchanged value returns here, so listeners never get a repeated notification.
        if (mIsChecked == isChecked) {
            return;
        }
        // When disabled or not editable, the request is dropped without notice and the flag stays
        // as it was.
        if (isEnabled() && mIsEditable) {
            mIsChecked = isChecked;
            if (mICheckBoxChangedListeners != null) {
                for (ICheckBoxChangedListener listener : mICheckBoxChangedListeners) {
                    // Listeners run after the flag is updated but before the icon is redrawn, so
                    // isChecked() already returns the new value inside the callback.
                    listener.onCheckedChanged(this, isChecked);
                }
            }
            setDrawableByPosition();
        }
    }

    /**
     * 返回勾选状态
     *
     * @return true, 已勾选；false 未勾选
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * 设置文本，设置属性字符串
     *
     * @param text 文本
     */
    public void setText(String text) {
        super.setText(text);
    }

    /**
     * 使用文本id资源设本
     *
     * @param resId 文本资源id
     */
    public void setTextRes(int resId) {
        setText(resId);
    }

    /**
     * 设置字体大小
     *
     * @param sizeOfSp 字体大小
     */
    public void setTextSize(float sizeOfSp) {
        super.setTextSize(sizeOfSp);
    }

    /**
     * 设置字体颜色
     *
     * @param color 颜色值
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * 设置勾选的icon 背景色
     *
     * @param color 颜色
     */
    public void setCheckedIconColor(int color) {
        if (mCheckedColor == color) {
            return;
        }
        mCheckedColor = color;
        setIconCheckedDrawableByColor(color);
        // A redraw is needed only when the checked icon is the one showing while enabled.
        // Otherwise the new tint appears the next time the icon is chosen.
        if (isEnabled() && mIsChecked) {
            setDrawableByPosition();
        }
    }

    private void setIconCheckedDrawableByColor(int color) {
        // Only a LayerDrawable whose first layer is a GradientDrawable is tinted. Custom checked
        // icons of any other type keep their own colour.
        if (mIconCheckedDrawable instanceof LayerDrawable) {
            Drawable drawable = ((LayerDrawable) mIconCheckedDrawable).getDrawable(0);
            if (drawable instanceof GradientDrawable) {
                // mutate() gives this drawable its own state, so the colour change does not spread
                // to other views loaded from the same resource.
                drawable.mutate();
                ((GradientDrawable) drawable).setColor(color);
            }
        }
    }

    /**
     * 设置checkBox 是否可用
     *
     * @param enabled 是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both the icon and the text colour depend on the enabled flag, so both are refreshed.
        setDrawableByPosition();
        setTextColor(enabled ? mTextColor : mTextDisableColor);
    }

    /**
     * 设置checkBox 是否可编辑
     *
     * @param editable 是否可编辑
     */
    public void setEditable(boolean editable) {
        // The editable flag changes the icon only while disabled, per computeCurDrawable, but it
        // blocks setChecked in every state.
        this.mIsEditable = editable;
        setDrawableByPosition();
        setTextColor(mTextColor);
    }

    /**
     * 设置icon相对于文本的位置
     *
     * @param position 位于文本左侧{@link #LEFT}, 右侧{@link #RIGHT},icon默认位于文本左侧
     */
    public void setIconPosition(@IconPosition int position) {
        // Returns without redrawing when the side is unchanged.
        if (position == mIconPosition) {
            return;
        }
        mIconPosition = position;
        setDrawableByPosition();
    }

    /**
     * 增加选中监听器
     *
     * @param listener 监听器
     */
    @Override
    public void addOnCheckedListener(ICheckBoxChangedListener listener) {
        // A null listener is ignored, the list is created on the first add, and adding the same
        // listener twice registers it only once.
        if (listener != null) {
            if (mICheckBoxChangedListeners == null) {
                mICheckBoxChangedListeners = new ArrayList<>();
            }
            if (!mICheckBoxChangedListeners.contains(listener)) {
                mICheckBoxChangedListeners.add(listener);
            }
        }
    }

    /**
     * 删除选中监听器
     *
     * @param listener 监听器
     */
    @Override
    public void removeOnCheckedListener(ICheckBoxChangedListener listener) {
        // Does nothing when no listener has ever been added.
        if (mICheckBoxChangedListeners != null) {
            mICheckBoxChangedListeners.remove(listener);
        }
    }

    /**
     * 清除所有监听器
     */
    @Override
    public void removeAllOnCheckedListener() {
        if (mICheckBoxChangedListeners != null) {
            mICheckBoxChangedListeners.clear();
        }
    }

    /**
     * 获取文本
     *
     * @return 文本
     */
    @Override
    public CharSequence getText() {
        return super.getText();
    }

    private void initDrawables() {
        // Each icon missing from the attributes falls back to its library default, so
        // computeCurDrawable has four icons to choose from.
        mIconNormalDrawable = mIconNormalDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_normal) : mIconNormalDrawable;
        mIconCheckedDrawable = mIconCheckedDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_checked) : mIconCheckedDrawable;
        mIconDisabledDrawable = mIconDisabledDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled) : mIconDisabledDrawable;
        mIconDisabledCheckedDrawable = mIconDisabledCheckedDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled_checked) : mIconDisabledCheckedDrawable;
        // The round option reshapes a GradientDrawable directly for the normal and disabled icons,
        // and through the first layer of a LayerDrawable for the two checked icons. Icons of any
        // other type keep their shape.
        if (mIsRound) {
            if (mIconCheckedDrawable instanceof LayerDrawable) {
                Drawable drawable = ((LayerDrawable) mIconCheckedDrawable).getDrawable(0);
                if (drawable instanceof GradientDrawable) {
                    drawable.mutate();
                    ((GradientDrawable) drawable).setShape(GradientDrawable.OVAL);
                }
            }
            if (mIconNormalDrawable instanceof GradientDrawable) {
                mIconNormalDrawable.mutate();
                ((GradientDrawable) mIconNormalDrawable).setShape(GradientDrawable.OVAL);
            }

            if (mIconDisabledDrawable instanceof GradientDrawable) {
                mIconDisabledDrawable.mutate();
                ((GradientDrawable) mIconDisabledDrawable).setShape(GradientDrawable.OVAL);
            }

            if (mIconDisabledCheckedDrawable instanceof LayerDrawable) {
                Drawable drawable = ((LayerDrawable) mIconDisabledCheckedDrawable).getDrawable(0);
                if (drawable instanceof GradientDrawable) {
                    drawable.mutate();
                    ((GradientDrawable) drawable).setShape(GradientDrawable.OVAL);
                }
            }
        }
    }

    /**
     * px转换为sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity and adds 0.5 before truncating, which rounds non-negative
        // values to the nearest sp. For example, 40px at 3.0 gives 13.33 + 0.5 = 13.83, which
        // becomes 13.
        return Float.valueOf(pxValue / fontScale + 0.5f).intValue();
    }

    /**
     * Field initializers run after super() and before the constructor body, so this listener
     * already exists when init registers it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setChecked(!mIsChecked);
        }
    };
}
