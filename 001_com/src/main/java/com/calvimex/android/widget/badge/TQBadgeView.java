/*
 * Draws a small badge behind its own text: a count, a custom string or a plain dot, on a filled
 * circle or rounded rectangle. XML attributes are read once in the constructor, then init works
 * out the shown string, text color, text size and padding from them. mShowBadgeText is the shared
 * state that picks both the shape in onDraw and the padding in setViewPadding, so setters that
 * change the text also reapply padding and invalidate. In dot mode the text is kept but painted in
 * the background color, so only the filled shape shows.
 */
package com.calvimex.android.widget.badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calvimex.android.design.widget.R;

public class TQBadgeView extends AppCompatTextView {

    private Context mContext;
    private Paint mPaint;
    private int mBadgeNum;//消息数
    private String mBadgeText;//自定义文本
    private boolean mIsExactMode;//显示消息数是否采用精确模式
    private boolean mShowRedDot;//是否显示消息提醒小红点
    /**
     * Text actually shown; its length chooses circle or rounded rectangle and the padding branch.
     */
    private String mShowBadgeText;//显示的消息数

    private int mBadgeNumSize;//消息数字体大小
    private int mBadgeNumColor;//消息数字体颜色

    private int mBadgeBackgroundColor;//背景色

    /**
     * The value 8 also serves as the "not set" marker: setViewPadding and dot mode treat 8 as
     * unset, whether it came from the default or was given explicitly.
     */
    private int mBadgePadding;//四边补白
    private int mBadgePaddingLeft;//左补白
    private int mBadgePaddingRight;//右补白
    private int mBadgePaddingTop;//上补白
    private int mBadgePaddingBottom;//下补白

    public TQBadgeView(Context context) {
        this(context, null);
    }

    public TQBadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        Resources resources = getResources();
        // The fallback dimensions below are raw pixel counts, because getDimensionPixelSize
        // returns its default unchanged. The array is recycled before init runs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQBadgeView);
        mBadgeNum = typedArray.getInt(R.styleable.TQBadgeView_tq_badge_num, 0);
        mBadgeNumSize = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_textSize, resources.getDimensionPixelSize(R.dimen.text_size_12sp));
        mBadgeNumColor = typedArray.getColor(R.styleable.TQBadgeView_tq_badge_textColor, Color.parseColor("#FFFFFF"));
        mBadgeText = typedArray.getString(R.styleable.TQBadgeView_tq_badge_string);
        mIsExactMode = typedArray.getBoolean(R.styleable.TQBadgeView_tq_badge_is_exactMode, false);
        mShowRedDot = typedArray.getBoolean(R.styleable.TQBadgeView_tq_badge_showRed, false);
        mBadgeBackgroundColor = typedArray.getColor(R.styleable.TQBadgeView_tq_badge_backgroundColor, Color.parseColor("#F94C27"));
        mBadgePadding = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_padding, 8);
        mBadgePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_paddingLeft, 5);
        mBadgePaddingRight = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_paddingRight, 5);
        mBadgePaddingTop = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_paddingTop, 2);
        mBadgePaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TQBadgeView_tq_badge_paddingBottom, 2);
        typedArray.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(mBadgeBackgroundColor);
        mPaint.setAntiAlias(true);
        mShowBadgeText = getBadgeViewText(mBadgeNum);//获取显示的消息文本

        if (!mShowRedDot) {
            setTextColor(mBadgeNumColor);
        } else {
            setTextColor(mBadgeBackgroundColor);
            // One character keeps the shape a circle, and its color matches the background so the
            // glyph disappears. An unset padding of 8 shrinks to 3 to give a small dot.
            mShowBadgeText = "8";
            if (mBadgePadding == 8) {
                mBadgePadding = 3;
            }
        }

        // Dot mode uses a fixed 8 px glyph, so the dot size comes from that glyph and the padding,
        // not from the configured text size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mShowRedDot ? 8 : mBadgeNumSize);//同一设置px
        setText(mShowBadgeText);

        setViewPadding();
    }

    /**
     * 设置补白
     */
    private void setViewPadding() {
        // Multi-character text gets uniform padding if one was set; otherwise it gets the side
        // values with top and bottom each reduced by 5, so the defaults give 5, -3, 5, -3. Single
        // characters and empty text get equal padding on all sides, which keeps width and height
        // close for the circle.
        if (mShowBadgeText.length() > 1) {
            if (mBadgePadding != 8) {
                setPadding(mBadgePadding, mBadgePadding, mBadgePadding, mBadgePadding);
            } else {
                setPadding(mBadgePaddingLeft, mBadgePaddingTop - 5, mBadgePaddingRight, mBadgePaddingBottom - 5);
            }
        } else {
            setPadding(mBadgePadding, mBadgePadding, mBadgePadding, mBadgePadding);
        }
    }

    /**
     * 获取显示最终的文本
     */
    private String getBadgeViewText(int badgeNum) {
        // Custom text wins whenever it is non-empty. Without it, non-exact mode caps and hides:
        // 150 gives "99+", 0 gives "" and 42 gives "42". Exact mode always gives the plain number,
        // so 150 stays "150" and 0 shows "0".
        String showBadgeText = String.valueOf(badgeNum);
        if (TextUtils.isEmpty(mBadgeText)) {
            if (!mIsExactMode) {
                if (badgeNum > 99) {
                    showBadgeText = "99+";
                } else if (badgeNum == 0) {
                    showBadgeText = "";
                }
            }
        } else {
            showBadgeText = mBadgeText;
        }
        return showBadgeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before super.onDraw so the text lands on top of it.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        // The corner radius is the text size plus 5, e.g. 17 px for a 12 px font. A single
        // character, empty text or dot mode gets a circle whose radius is half the width.
        if (mShowBadgeText.length() > 1 && !mShowRedDot) {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, mBadgeNumSize + 5, mBadgeNumSize + 5, mPaint);
        } else {
            canvas.drawCircle(centerX, centerY, centerX, mPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * 给需要显示或隐藏的消息的控件绑定徽章
     */
    public BadgeView bindTarget(View view) {
        // Creates a separate BadgeView on the same context and binds it to the given view; this
        // instance is not involved.
        return (BadgeView) new BadgeView(mContext).bindTarget(view);
    }

    /**
     * Shape and padding follow the new text, as they do for a new number.
     */
    public void setBadgeText(String text) {
        mBadgeText = text;
        mShowBadgeText = getBadgeViewText(mBadgeNum);
        setText(mShowBadgeText);
        setViewPadding();
        invalidate();
    }

    public void setBadgeNumber(int num) {
        mBadgeNum = num;
        mShowBadgeText = getBadgeViewText(num);
        setText(mShowBadgeText);
        setViewPadding();
        invalidate();
    }

    public void setBadgeTextSize(int size) {
        mBadgeNumSize = size;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Stored so that leaving dot mode restores this color.
     */
    public void setBadgeTextColor(int color) {
        mBadgeNumColor = color;
        setTextColor(color);
    }

    public void setBadgeBackgroundColor(int backgroundColor) {
        mBadgeBackgroundColor = backgroundColor;
        mPaint.setColor(backgroundColor);
        // 小红点模式下文字颜色与背景一致以隐藏文字
        if (mShowRedDot) {
            setTextColor(backgroundColor);
        }
        invalidate();
    }

    public void setBadgePadding(int padding) {
        mBadgePadding = padding;
        setViewPadding();
    }

    public void setBadgePaddingLeft(int paddingLeft) {
        mBadgePaddingLeft = paddingLeft;
        setViewPadding();
    }

    public void setBadgePaddingRight(int paddingRight) {
        mBadgePaddingRight = paddingRight;
        setViewPadding();
    }

    public void setBadgePaddingTop(int paddingTop) {
        mBadgePaddingTop = paddingTop;
        setViewPadding();
    }

    public void setBadgePaddingBottom(int paddingBottom) {
        mBadgePaddingBottom = paddingBottom;
        setViewPadding();
    }

    /**
     * Only the text changes with the mode, e.g. 150 turns from "99+" into "150".
     */
    public void setExactMode(boolean open) {
        mIsExactMode = open;
        String showText = getBadgeViewText(mBadgeNum);
        mShowBadgeText = showText;
        setText(showText);
    }

    /**
     * Mirrors the dot branch of init. Turning the dot off rebuilds the number text and restores
     * its color and size, but a padding already lowered from 8 to 3 stays 3.
     */
    public void setShowRedDot(boolean show) {
        mShowRedDot = show;
        if (!mShowRedDot) {
            setTextColor(mBadgeNumColor);
            mShowBadgeText = getBadgeViewText(mBadgeNum);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mBadgeNumSize);
        } else {
            setTextColor(mBadgeBackgroundColor);
            mShowBadgeText = "8";
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 8);
            if (mBadgePadding == 8) {
                mBadgePadding = 3;
            }
        }
        setText(mShowBadgeText);
        setViewPadding();
        invalidate();
    }

}
