/*
 * Draws a single-line, centred tag label whose look comes from a background drawable and the
 * TextView's own text settings. init reads XML attributes, picks a default background unless one
 * is supplied, and derives text colour, height and padding. The style, size and colour setters
 * then recolour and reshape that drawable in place. Flags record whether a text size, text colour
 * or custom background was given. A custom background makes setTagStyle and the reshaping in
 * setTagSize and setTextSize do nothing until setTagColor clears the flag. An explicit text size
 * switches round corner radii from the tag size to the real text size.
 */
package com.calvimex.android.widget.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

/**
 * @描述 主要通过修改背景图片外观和TextView的属性,从而更改标签样式
 */

@SuppressLint("AppCompatCustomView")
public class TQTagView extends TextView implements ITagView {
    /**
     * Starts as white and is replaced by the tag colour in init when XML sets no textColor.
     */
    private int mTextColor = Color.WHITE;
    private Drawable mBackgroundDrawable;
    private @TagStyle
    int mTagStyle = STYLE_FILL;
    private @TagSize
    int mTagSize;
    private int mTagColor;
    private int mTagBorderColor;
    private int mTagBorderWidth;
    /**
     * Holds -1 after reading XML when no horizontal space was given; init then picks 5dp for round
     * styles and 2dp for the others.
     */
    private int mHorizontalSpace;
    private int mVerticalSpace;
    /**
     * Holds -1 when unset; a value of 0 or more overrides every computed corner radius.
     */
    private int mTagRadius;
    private boolean mHasTextSize;
    private boolean mHasTextColor;
    /**
     * True once a background comes from XML or setTagBackground. While set, style changes and
     * reshaping are skipped so the caller's drawable keeps its look.
     */
    private boolean mIsUserCustomBackground;
    /**
     * Single-entry attribute arrays, so each obtainStyledAttributes result is read at index 0.
     */
    private static final int[] ANDROID_TEXT_ATTR = new int[]{android.R.attr.text};
    private static final int[] ANDROID_TEXT_SIZE_ATTR = new int[]{android.R.attr.textSize};
    private static final int[] ANDROID_TEXT_COLOR_ATTR = new int[]{android.R.attr.textColor};

    public TQTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TQTagView(Context context) {
        this(context, null);
    }

    public TQTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Matches by attribute name only, so a textSize attribute in any namespace counts.
        mHasTextSize = hasAttr(attrs, "textSize");
        mHasTextColor = hasAttr(attrs, "textColor");
        int textSize = 0;
        if (mHasTextSize) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ANDROID_TEXT_SIZE_ATTR);
            textSize = ta.getDimensionPixelSize(0, dp2px(context, 14f));
            ta.recycle();
        }
        if (mHasTextColor) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ANDROID_TEXT_COLOR_ATTR);
            mTextColor = ta.getColor(0, Color.WHITE);
            ta.recycle();
        }
        int defHVSpace = dp2px(context, 2f);
        int defHSpace = dp2px(context, 5f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TQTagView);
        // A tq_tag_size outside SMALL, MIDDLE and LARGE is still stored and later handled by the
        // default branches in setTagSize.
        mTagSize = a.getInt(R.styleable.TQTagView_tq_tag_size, MIDDLE);
        mTagStyle = a.getInt(R.styleable.TQTagView_tq_tag_style, STYLE_FILL);
        mTagColor = a.getColor(R.styleable.TQTagView_tq_tag_color, ContextCompat.getColor(context, R.color.tq_tag_default_color));
        mBackgroundDrawable = a.getDrawable(R.styleable.TQTagView_tq_tag_backgroundDrawable);
        mVerticalSpace = a.getDimensionPixelSize(R.styleable.TQTagView_tq_tag_verticalSpace, defHVSpace);
        mHorizontalSpace = a.getDimensionPixelSize(R.styleable.TQTagView_tq_tag_horizontalSpace, -1);
        mTagRadius = a.getDimensionPixelSize(R.styleable.TQTagView_tq_tag_radius, -1);
        mTagBorderColor = a.getColor(R.styleable.TQTagView_tq_tag_border_color, ContextCompat.getColor(context, R.color.tq_tag_default_color));
        mTagBorderWidth = a.getDimensionPixelSize(R.styleable.TQTagView_tq_tag_border_width, 0);
        a.recycle();

        // The default background is a shared resource drawable; the colour and shape methods call
        // mutate() before changing it, so other users of that resource are not altered.
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_tag_view);
        } else {
            mIsUserCustomBackground = true;
        }
        setTagBackgroundInner(mBackgroundDrawable);
        if (!mHasTextColor) {
            mTextColor = mTagColor;
        }
        super.setTextColor(mTextColor);
        if (mHasTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The height is the text size plus 4dp plus the vertical space. For example, 28px text
            // at density 2 gives 28 + 8 + mVerticalSpace.
            setHeight(dp2px(context, 4f) + textSize + mVerticalSpace);
        } else {
            // Without an explicit text size, setTagSize sets both the text size in sp and the
            // height.
            setTagSize(mTagSize);
        }
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        if (mHorizontalSpace == -1) {
            if ((mTagStyle & STYLE_ROUND) == STYLE_ROUND
                    || (mTagStyle & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT
                    || (mTagStyle & STYLE_ROUND_LEFT) == STYLE_ROUND_LEFT) {
                mHorizontalSpace = defHSpace;
            } else {
                mHorizontalSpace = defHVSpace;
            }
        }
        setPadding(mHorizontalSpace, mVerticalSpace, mHorizontalSpace, mVerticalSpace);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        // With a custom background, setTagStyle would do nothing anyway; calling it here applies
        // the colour and shape for the starting style.
        if (!mIsUserCustomBackground) {
            setTagStyle(mTagStyle);
        }
    }

    private boolean hasAttr(AttributeSet attrs, String attr) {
        if (attrs == null) {
            return false;
        }
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if (attrs.getAttributeName(index).equals(attr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTagSize(int tagSize) {
        mTagSize = tagSize;
        super.setTextSize(this.mTagSize);
        if (!mIsUserCustomBackground) {
            setTagGradientDrawableShape(mTagStyle);
        }
        switch (mTagSize) {
            case SMALL:
                setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.tq_tag_height_small) + mVerticalSpace);
                break;
            case MIDDLE:
                setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.tq_tag_height_middle) + mVerticalSpace);
                break;
            case LARGE:
                setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.tq_tag_height_large) + mVerticalSpace);
                break;
            default:
                setHeight(dp2px(getContext(), mTagSize + 4) + mVerticalSpace);
                break;
        }
    }

    @Override
    public void setTagStyle(int style) {
        if (!mIsUserCustomBackground) {
            setTagGradientDrawableColor(style);
            setTagGradientDrawableShape(style);
            boolean oldRectangle = isRectangleStyle(mTagStyle);
            boolean oldRound = isRoundStyle(mTagStyle);
            this.mTagStyle = style;
            boolean newRectangle = isRectangleStyle(mTagStyle);
            boolean newRound = isRoundStyle(mTagStyle);
            if (oldRectangle && newRound) {
                int minHSpace = dp2px(getContext(), 5f);
                if (mHorizontalSpace < minHSpace) {
                    setHorizontalSpace(minHSpace);
                }
            }
            if (oldRound && newRectangle) {
                setHorizontalSpace(dp2px(getContext(), 2f));
            }
        }
    }

    /**
     * Acts only on a GradientDrawable; any other background is left untouched. FILL is checked
     * first, so it wins over ALPHA when both bits are set. The final else also covers styles with
     * no fill bits, which are drawn like FILL.
     */
    private void setTagGradientDrawableColor(int style) {
        if (mBackgroundDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) mBackgroundDrawable;
            gradientDrawable.mutate();
            if ((style & STYLE_FILL) == STYLE_FILL) {
                gradientDrawable.setColor(mTagColor);
                // White text keeps the label readable when it would match the filled background.
                // super is used so mTextColor and the user-colour flag stay unchanged.
                if (mTextColor == mTagColor) {
                    super.setTextColor(Color.WHITE);
                }
                if ((style & STYLE_BORDER) == STYLE_BORDER) {
                    // A border width of 0 or less falls back to a 1dp stroke.
                    gradientDrawable.setStroke(mTagBorderWidth <= 0 ? dp2px(getContext(), 1) : mTagBorderWidth, mTagBorderColor);
                }
            } else if ((style & STYLE_ALPHA) == STYLE_ALPHA) {
                // 0.15 × 255 = 38.25, which truncates to 38 (0x26). The background becomes
                // 0x26RRGGBB of the tag colour.
                int backgroundColor = getAlphaColor(0.15f, mTagColor);
                gradientDrawable.setColor(backgroundColor);
                super.setTextColor(mTagColor);
                if ((style & STYLE_BORDER) == STYLE_BORDER) {
                    gradientDrawable.setStroke(mTagBorderWidth <= 0 ? dp2px(getContext(), 1) : mTagBorderWidth, mTagBorderColor);
                }
            } else {
                if ((style & STYLE_BORDER) == STYLE_BORDER) {
                    // A border-only tag uses the tag colour for its text unless the user chose a
                    // text colour. In that case the user's colour is re-applied, since an earlier
                    // FILL style may have replaced it with white.
                    if (!mHasTextColor) {
                        super.setTextColor(mTextColor = mTagColor);
                    } else {
                        setTextColor(mTextColor);
                    }
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    // The border-only stroke is always 1dp in the tag colour; mTagBorderWidth and
                    // mTagBorderColor are not used here.
                    gradientDrawable.setStroke(dp2px(getContext(), 1), mTagColor);
                } else {
                    gradientDrawable.setColor(mTagColor);
                    if (mTextColor == mTagColor) {
                        super.setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * The branches are checked in order RECTANGLE, ROUND, half-round. A style with several shape
     * bits takes the first match.
     */
    private void setTagGradientDrawableShape(int style) {
        if (mBackgroundDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) mBackgroundDrawable;
            gradientDrawable.mutate();
            if ((style & STYLE_RECTANGLE) == STYLE_RECTANGLE) {
                if (mTagRadius >= 0) {
                    gradientDrawable.setCornerRadius(mTagRadius);
                } else {
                    gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.tq_tag_default_radius));
                }
            } else if ((style & STYLE_ROUND) == STYLE_ROUND) {
                if (mTagRadius >= 0) {
                    gradientDrawable.setCornerRadius(mTagRadius);
                } else {
                    if (mHasTextSize) {
                        // The radius is half of (text size + 4dp) plus the vertical space. For
                        // example, 28px text at density 2 gives (28 + 8) / 2 = 18px +
                        // mVerticalSpace.
                        gradientDrawable.setCornerRadius((getTextSize() + dp2px(getContext(), 4f)) / 2f + mVerticalSpace);
                    } else {
                        switch (mTagSize) {
                            case SMALL:
                            case MIDDLE:
                            case LARGE:
                                gradientDrawable.setCornerRadius(dp2px(getContext(), mTagSize + 4) / 2f + mVerticalSpace);
                                break;
                            // For a non-standard tag size, the round radius is left as it was.
                            default:
                                break;
                        }
                    }
                }
            } else if ((style & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT || (style & STYLE_ROUND_LEFT) == STYLE_ROUND_LEFT) {
                float radius = 0f;
                if (mTagRadius >= 0) {
                    radius = mTagRadius;
                } else {
                    if (mHasTextSize) {
                        radius = (getTextSize() + dp2px(getContext(), 4f)) / 2f + mVerticalSpace;
                    } else {
                        switch (mTagSize) {
                            case SMALL:
                            case MIDDLE:
                            case LARGE:
                                radius = dp2px(getContext(), mTagSize + 4) / 2f + mVerticalSpace;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // If both half-round bits are set, ROUND_RIGHT wins. A non-standard size with no
                // explicit radius leaves the radius at 0, which gives square corners.
                float leftTopRadius = (style & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT ? 0f : radius;
                float rightTopRadius = (style & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT ? radius : 0f;
                float rightBottomRadius = (style & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT ? radius : 0f;
                float leftBottomRadius = (style & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT ? 0f : radius;
                // GradientDrawable takes x/y pairs in order top-left, top-right, bottom-right,
                // bottom-left.
                float[] radiusArray = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius
                        , rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
                gradientDrawable.setCornerRadii(radiusArray);
            } else {
                if (mTagRadius >= 0) {
                    gradientDrawable.setCornerRadius(mTagRadius);
                }
            }
        }
    }

    /**
     * Clears the custom-background flag, so later style and size calls reshape the background
     * again.
     */
    public void setTagColor(@ColorInt int color) {
        this.mTagColor = color;
        mIsUserCustomBackground = false;
        setTagGradientDrawableColor(mTagStyle);
    }

    /**
     * Stores the drawable so later colour and shape calls can reach it. setBackground exists only
     * from API 16.
     */
    private void setTagBackgroundInner(@Nullable Drawable background) {
        mBackgroundDrawable = background;
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void setTagBackground(@Nullable Drawable background) {
        mIsUserCustomBackground = true;
        setTagBackgroundInner(background);
    }

    @Override
    public void setHorizontalSpace(int spaceOfPix) {
        // Only the padding is updated; height and corner radius keep their current values.
        this.mHorizontalSpace = spaceOfPix;
        setPadding(mHorizontalSpace, mVerticalSpace, mHorizontalSpace, mVerticalSpace);
    }

    @Override
    public void setVerticalSpace(int spaceOfPix) {
        // Height and round radii include mVerticalSpace only when they are computed. A new value
        // affects them at the next setTagSize or reshape, not here.
        this.mVerticalSpace = spaceOfPix;
        setPadding(mHorizontalSpace, mVerticalSpace, mHorizontalSpace, mVerticalSpace);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mHasTextSize = true;
        if (!mIsUserCustomBackground) {
            setTagGradientDrawableShape(mTagStyle);
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        mTextColor = color;
        mHasTextColor = true;
    }

    private boolean isRoundStyle(int tagStyle) {
        return (tagStyle & STYLE_ROUND) == STYLE_ROUND
                || (tagStyle & STYLE_ROUND_RIGHT) == STYLE_ROUND_RIGHT
                || (tagStyle & STYLE_ROUND_LEFT) == STYLE_ROUND_LEFT;
    }

    /**
     * Any style without a round bit counts as rectangular, including 0 and FILL alone.
     */
    private boolean isRectangleStyle(int tagStyle) {
        return (tagStyle & STYLE_RECTANGLE) == STYLE_RECTANGLE
                || (!isRoundStyle(tagStyle));
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context 上下文
     * @param dpValue dp单位值
     * @return pix
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        return (Float.valueOf(dpValue * scale + 0.5f)).intValue();
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 dp 的单位
     *
     * @param context 上下文
     * @param pxValue px单位值
     * @return dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (Float.valueOf(pxValue / scale + 0.5f)).intValue();
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 sp
     *
     * @param context 上下文
     * @param pxValue px单位值
     * @return sp
     */
    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, so the user's font scale is taken into account as well as screen
        // density.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (Float.valueOf(pxValue / fontScale + 0.5f)).intValue();
    }

    /**
     * 用 alpha 透明度替换 color 原有的透明度
     *
     * @param alpha 透明值 [0~1]
     * @param color 原始颜色 {@link android.graphics.Color}
     * @return 带新透明度的颜色
     */
    public static int getAlphaColor(@FloatRange(from = 0, to = 1) float alpha, @ColorInt int color) {
        // The alpha is truncated to an int and clamped to 0..255 before it moves into the top
        // byte.
        int colorAlpha = Math.min(255, Math.max(0, (int) (alpha * 255f))) << 24;
        int oldAlpha = 0xffffff & color;
        // The new alpha occupies only the top byte and the colour bits only the low 24, so adding
        // them equals a bitwise OR.
        return colorAlpha + oldAlpha;
    }

    public static int getAlphaColor(float alpha, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return getAlphaColor(alpha, Color.parseColor(color));
    }
}
