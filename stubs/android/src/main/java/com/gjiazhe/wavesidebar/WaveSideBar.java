/*
 * Stand-in for WaveSideBar (com.gjiazhe.wavesidebar), which no registry serves: a vertical index
 * bar that draws its letters top to bottom and reports the letter under the finger while it is
 * touched, with the members the app calls. The wave effect is left out.
 */
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mIndexItems = new String[0];
    private OnSelectIndexItemListener mListener;
    private int mSelected = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String... indexItems) {
        mIndexItems = indexItems == null ? new String[0] : indexItems.clone();
        mSelected = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return mPaint.getFontSpacing();
    }

    /** The letters stand centred in the bar's height. */
    private float top() {
        return (getHeight() - itemHeight() * mIndexItems.length) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = top();
        for (String item : mIndexItems) {
            y += itemHeight();
            canvas.drawText(item, getWidth() / 2f, y - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexItems.length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSelected = -1;
            return true;
        }
        int index = (int) Math.floor((event.getY() - top()) / itemHeight());
        index = Math.max(0, Math.min(mIndexItems.length - 1, index));
        if (index != mSelected) {
            mSelected = index;
            if (mListener != null) {
                mListener.onSelectIndexItem(mIndexItems[index]);
            }
        }
        return true;
    }
}
