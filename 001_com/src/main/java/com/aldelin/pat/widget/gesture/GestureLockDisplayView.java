package com.aldelin.pat.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The small preview above the lock pad: the same grid, with the dots of the first drawing lit.
 */
public class GestureLockDisplayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDotCount = 3;
    private int mSelectedColor = Color.BLUE;
    private int mUnSelectedColor = Color.LTGRAY;
    private List<Integer> mAnswer = new ArrayList<>();

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        invalidate();
    }

    public void setDotSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setDotUnSelectedColor(int color) {
        mUnSelectedColor = color;
        invalidate();
    }

    public void setAnswer(List<Integer> answer) {
        mAnswer = new ArrayList<>(answer);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / (float) mDotCount;
        for (int id = 0; id < mDotCount * mDotCount; id++) {
            mPaint.setColor(mAnswer.contains(id) ? mSelectedColor : mUnSelectedColor);
            canvas.drawCircle(cell * (id % mDotCount + 0.5f), cell * (id / mDotCount + 0.5f), cell * 0.3f, mPaint);
        }
    }
}
