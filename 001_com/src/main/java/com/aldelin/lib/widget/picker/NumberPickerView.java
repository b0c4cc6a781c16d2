package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：显示 showCount 行，当前值居中；上下拖动按行切换，松手后回调 OnValueChangeListener。
 * 值域为 [minValue, maxValue]；设置了显示文字时，第 i 个值显示 displayedValues[i - minValue]，
 * 否则显示按 maxValue 位数补零的数字。
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private int showCount = 3;
    private boolean showDivider = true;
    private boolean wrapSelectorWheel = true;
    private int normalTextColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int hintTextColor = Color.BLACK;
    private int dividerColor = Color.BLACK;
    private float normalTextSize;
    private float selectTextSize;
    private float hintTextSize;
    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;
    private boolean scrolling;
    private float downY;
    private int downValue;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        hintTextSize = normalTextSize;
    }

    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        displayedValues = values;
        minValue = 0;
        maxValue = values.length - 1;
        value = clamp(pickedIndex);
        requestLayout();
        invalidate();
    }

    /** New texts; the current value is kept when it is still in range. */
    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values;
        minValue = 0;
        maxValue = values.length - 1;
        value = clamp(value);
        invalidate();
    }

    /** Moves from fromValue to toValue; with needRespond the change is reported. */
    public void smoothScrollToValue(int fromValue, int toValue, boolean needRespond) {
        int old = clamp(fromValue);
        value = clamp(toValue);
        invalidate();
        if (needRespond && onValueChangeListener != null && old != value) {
            onValueChangeListener.onValueChange(this, old, value);
        }
    }

    public void setPickedIndexRelativeToRaw(int pickedIndex) {
        value = clamp(minValue + pickedIndex);
        invalidate();
    }

    public String getContentByCurrValue() {
        return textOf(value);
    }

    private String textOf(int v) {
        if (displayedValues != null) {
            int i = v - minValue;
            return i >= 0 && i < displayedValues.length ? displayedValues[i] : "";
        }
        String text = String.valueOf(v);
        int width = String.valueOf(maxValue).length();
        while (text.length() < width) {
            text = "0" + text;
        }
        return text;
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = clamp(value);
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    public void setShowCount(int showCount) {
        this.showCount = Math.max(1, showCount);
        requestLayout();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setHintTextColor(int color) {
        hintTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setNormalTextSize(int size) {
        if (size > 0) normalTextSize = size;
        invalidate();
    }

    public void setSelectTextSize(int size) {
        if (size > 0) selectTextSize = size;
        invalidate();
    }

    public void setHintTextSize(int size) {
        if (size > 0) hintTextSize = size;
        invalidate();
    }

    private float itemHeight() {
        return Math.max(normalTextSize, selectTextSize) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * showCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        int half = showCount / 2;
        for (int i = -half; i <= half; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                if (!wrapSelectorWheel || maxValue < minValue) continue;
                int range = maxValue - minValue + 1;
                v = minValue + ((v - minValue) % range + range) % range;
            }
            paint.setColor(i == 0 ? selectedTextColor : normalTextColor);
            paint.setTextSize(i == 0 ? selectTextSize : normalTextSize);
            float y = centerY + i * item - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textOf(v), getWidth() / 2f, y, paint);
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            canvas.drawLine(0, centerY - item / 2, getWidth(), centerY - item / 2, paint);
            canvas.drawLine(0, centerY + item / 2, getWidth(), centerY + item / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                scrolling = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int target = downValue - Math.round((event.getY() - downY) / itemHeight());
                if (wrapSelectorWheel && maxValue >= minValue) {
                    int range = maxValue - minValue + 1;
                    target = minValue + ((target - minValue) % range + range) % range;
                } else {
                    target = clamp(target);
                }
                if (target != value) {
                    int old = value;
                    value = target;
                    invalidate();
                    if (onValueChangeListenerInScrolling != null) {
                        onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, value);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                if (onValueChangeListener != null && downValue != value) {
                    onValueChangeListener.onValueChange(this, downValue, value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
