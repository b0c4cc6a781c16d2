package com.calvimex.android.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calvimex.android.design.widget.R;

/**
 * A row of tab titles bound to a ViewPager: tapping a title shows its page, and the title of the
 * shown page is coloured and underlined. In adjust mode the titles share the width equally.
 */
public class TQMagicIndicator extends LinearLayout {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mNormalColor;
    private final int mSelectedColor;
    private ViewPager mViewPager;
    private String[] mTitles = new String[0];
    private boolean mAdjustMode;
    private int mSelected;

    public TQMagicIndicator(Context context) {
        this(context, null);
    }

    public TQMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mNormalColor = ContextCompat.getColor(context, R.color.td_gray_666);
        mSelectedColor = ContextCompat.getColor(context, R.color.td_colorPrimary);
        mLinePaint.setColor(mSelectedColor);
    }

    public TQMagicIndicator setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public TQMagicIndicator setTabTitles(String[] titles) {
        mTitles = titles;
        return this;
    }

    public TQMagicIndicator setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        return this;
    }

    /**
     * Builds the titles and follows the pager from now on.
     */
    public void bind() {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < mTitles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                    select(index);
                }
            });
            addView(tab, mAdjustMode ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        select(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? mSelectedColor : mNormalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mSelected);
        if (tab != null) {
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mLinePaint);
        }
    }
}
