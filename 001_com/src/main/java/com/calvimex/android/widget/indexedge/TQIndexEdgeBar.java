/*
 * Draws a vertical column of index strings, such as letters, and turns touches on it into
 * selection changes. Each string gets a slot singleHeight pixels tall, and the column is centered
 * vertically in the measured height. onDraw shrinks singleHeight when the slots would not fit, and
 * dispatchTouchEvent maps a touch's y back to a slot using the same geometry. When the touched
 * slot changes, registered listeners get the string, and either the Dialog (through its callback)
 * or the TextView shows it. Lifting the finger clears the highlight and hides that popup.
 */
package com.calvimex.android.widget.indexedge;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;
import com.calvimex.android.widget.indexedge.impl.DialogCallBack;
import com.calvimex.android.widget.indexedge.utils.TQIndexEdgeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引的view。
 */

public class TQIndexEdgeBar extends View {


    private static final String TAG = TQIndexEdgeBar.class.getSimpleName();
    //单个字母默认高度，单位dp
    private static final int DEFAULT_HEIGHT = 18;

    //正常字体颜色
    private int normalColor = ContextCompat.getColor(getContext(), R.color.location_normal);
    //选中ABC字体颜色
    private int selectColor = ContextCompat.getColor(getContext(), R.color.td_colorPrimary);
    //ABCD字母
    private String[] mCharacters = new String[0];
    /**
     * Stored in sp: initView converts the XML value from px to sp, and onDraw converts it back to
     * px, so setTextSize expects sp. A value of 0 means unset, and onDraw then derives the size
     * from the width.
     */
    private float mTextSize;


    //选中的字母下标
    private int mChoose = -1;
    /**
     * Shared by every string and reset after each one, so the selected slot's color and fake bold
     * do not carry over to the next slot.
     */
    private final Paint mPaint = new Paint();
    private TextView mTextDialog;
    private final List<OnTouchLetterChangedListener> mOnTouchLetterChangedListenerList = new ArrayList<>();
    private Dialog mDialog;
    private DialogCallBack mDialogCallBack;

    /**
     * Slot height in pixels. It starts at 18 dp, can be replaced by setLineHeight, and is lowered
     * for good by onDraw when the strings would overflow the view.
     */
    private float singleHeight = 0;

    public TQIndexEdgeBar(Context context) {
        this(context, null);
    }

    public TQIndexEdgeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQIndexEdgeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The color defaults match the field initializers, so colors change only when XML
        // attributes are present. Without attributes, mTextSize stays 0.
        singleHeight = TQIndexEdgeHelper.dp2px(DEFAULT_HEIGHT);
        float textNormal = context.getResources().getDimension(R.dimen.tq_size_12_sp);
        int paramNormalColor = ContextCompat.getColor(context, R.color.location_normal);
        int paramSelectColor = ContextCompat.getColor(context, R.color.td_colorPrimary);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQIndexEdgeBar);
            try {
                mTextSize = TQIndexEdgeHelper.px2sp(context, typedArray.getDimension(R.styleable.TQIndexEdgeBar_tq_index_edge_bar_text_size, textNormal));
                normalColor = typedArray.getColor(R.styleable.TQIndexEdgeBar_tq_index_edge_bar_text_normal_color, paramNormalColor);
                selectColor = typedArray.getColor(R.styleable.TQIndexEdgeBar_tq_index_edge_bar_text_select_color, paramSelectColor);
            } catch (Exception e) {
                // A failure partway through keeps any values already read; the rest keep their
                // earlier values.
                Log.e(TAG, "initAttr: " + e.toString());
            } finally {
                if (typedArray != null) {
                    // Recycled in finally so the TypedArray is released even when reading an
                    // attribute throws.
                    typedArray.recycle();
                }
            }
        }
    }

    public void addOnTouchLitterChangedListener(OnTouchLetterChangedListener onTouchLetterChangedListener) {
        // Duplicates, compared with equals, are ignored, so a listener added twice is still called
        // once per change.
        if (!mOnTouchLetterChangedListenerList.contains(onTouchLetterChangedListener)) {
            mOnTouchLetterChangedListenerList.add(onTouchLetterChangedListener);
        }
    }

    public interface OnTouchLetterChangedListener {
        /**
         * 按下动作
         *
         * @param singleText 被选中的字符
         */
        void touchLetterChanged(String singleText);
    }

    /**
     * 设置不带背景的提示框
     *
     * @param dialog TextView实例
     */
    public void setTextDialog(TextView dialog) {
        this.mTextDialog = dialog;
    }

    /**
     * 设置一个带背景的提示Dialog
     *
     * @param dialog         Dialog实例
     * @param dialogCallBack Dialog的回调方法
     */
    public void setDialog(Dialog dialog, DialogCallBack dialogCallBack) {
        // When a Dialog is set, it takes precedence over the TextView for both show and hide. If
        // its callback is null, nothing is shown at all.
        this.mDialog = dialog;
        this.mDialogCallBack = dialogCallBack;
    }

    /**
     * 设置字体大小
     *
     * @param textSize 文本大小
     */
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With wrap_content the bar is 30 dp wide and tall enough for every slot plus 10 dp; exact
        // sizes from the parent are kept. Example: 26 strings at 18 dp with density 2 give 26 × 36
        // + 20 = 956 px.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) TQIndexEdgeHelper.dp2px(30);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (singleHeight * mCharacters.length + TQIndexEdgeHelper.dp2px(10));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int measuredHeight = getMeasuredHeight();
        float curHeight = 0;
        // Example: 26 strings in 54 px slots need 1404 px. A 600 px view shrinks the slot to 600 /
        // 26 ≈ 23.08 px, and the field keeps that value for touch mapping and later draws.
        if (singleHeight * mCharacters.length > measuredHeight) {
            singleHeight = (float) measuredHeight / mCharacters.length;
        }
        // Top offset that centers the column: 0 after shrinking, positive when there is spare
        // room.
        curHeight = (measuredHeight - singleHeight * mCharacters.length) / 2;
        for (int i = 0; i < mCharacters.length; i++) {
            mPaint.setColor(normalColor);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            if (mTextSize != 0) {
                mPaint.setTextSize(TQIndexEdgeHelper.sp2px(getContext(), mTextSize));
            } else {
                // With no text size set, the text is 150/320 of the view width, e.g. a 60 px wide
                // bar gives 28.125 px.
                mPaint.setTextSize(width * 150.0f / 320.0f);
            }
            if (i == mChoose) {
                mPaint.setColor(selectColor);
                mPaint.setFakeBoldText(true);
            }
            // Centers each string horizontally using its measured width.
            float xPos = width / 2.0f - mPaint.measureText(mCharacters[i]) / 2.0f;
            Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
            // FontMetricsInt.top is negative, so this is the share of the line height above the
            // baseline. Example: top −30 and bottom 8 give 30 / 38 ≈ 0.79, so with 40 px slots the
            // baseline sits about 31.6 px into the slot.
            float diff = (float) (-fontMetricsInt.top) / (-fontMetricsInt.top + fontMetricsInt.bottom);// 计算文字baseline在指定高度空间内的位置
            float baseline = singleHeight * diff;// 文字baseline在单个字幕区域内的高度，即baseline在当前区域中所在的高度
            float yPos = baseline + curHeight + singleHeight * i;// 文字baseline在整个绘图高度内的baseline
            canvas.drawText(mCharacters[i], xPos, yPos, mPaint);
            mPaint.reset();// 重置画笔
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final int measuredHeight = getMeasuredHeight();
        // Same centering offset as onDraw, so hit-testing relies on onDraw having already shrunk
        // singleHeight if needed.
        float curHeight = (measuredHeight - mCharacters.length * singleHeight) / 2;
        // Example: height 500, 10 strings and 40 px slots give an offset of 50. A touch at y 135
        // maps to (135 − 50) / 40 = 2.125, truncated to slot 2.
        final int pointIndex = (int) ((y - curHeight) / singleHeight);// 按下位置所在下标

        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Work runs only when the slot changes, so sliding within one slot fires no
                // repeated callbacks. Slots out of range leave the previous selection in place.
                if (oldChoose != pointIndex) {
                    if (pointIndex >= 0 && pointIndex < mCharacters.length) {
                        // Listeners run in registration order, before the popup is updated.
                        for (OnTouchLetterChangedListener onTouchLetterChangedListener : mOnTouchLetterChangedListenerList) {
                            onTouchLetterChangedListener.touchLetterChanged(mCharacters[pointIndex]);
                        }

                        if (mDialog != null) {
                            if (mDialogCallBack != null) {
                                mDialogCallBack.show(mDialog, mCharacters[pointIndex]);
                            }
                        } else if (mTextDialog != null) {
                            mTextDialog.setText(mCharacters[pointIndex]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        mChoose = pointIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // −1 matches no slot, so the redraw shows no highlight.
                mChoose = -1;
                invalidate();
                if (mDialog != null) {
                    if (mDialogCallBack != null) {
                        mDialogCallBack.hide(mDialog);
                    }
                } else if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Consuming every event without calling super means this view's own OnTouchListener and
        // onTouchEvent are never invoked.
        return true;
    }

    /**
     * 设置ABCD字母集合
     *
     * @param mCharacters 字符串数组
     */
    public void setCharacters(String[] mCharacters) {
        // A null argument is ignored and the previous strings stay.
        if (mCharacters == null) {
            return;
        }
        // Stores the caller's array itself, so later edits to it appear on the next draw.
        this.mCharacters = mCharacters;
        // 重新绘制
        requestLayout();
        // Layout is requested as well because the wrap_content height depends on the number of
        // strings.
        invalidate();
    }

    /**
     * 设置每个索引的间隔，单位像素
     *
     * @param singleHeight 高度值
     */
    public void setLineHeight(float singleHeight) {
        // Takes effect only at the next measure or draw, since no relayout or redraw is requested
        // here. onDraw may still shrink it.
        this.singleHeight = singleHeight;
    }

    /**
     * 设置ABCD字母集合
     *
     * @param mCharacters 字符集合
     */
    public void setCharacters(List<String> mCharacters) {
        if (mCharacters == null) {
            return;
        }
        // Copies the list into a new array, so later edits to the list do not affect the bar.
        this.mCharacters = mCharacters.toArray(new String[0]);
        requestLayout();
        invalidate();
    }

}
