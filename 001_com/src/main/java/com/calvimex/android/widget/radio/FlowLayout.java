package com.calvimex.android.widget.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and, when flow is on, wraps to a new row when a child
 * does not fit. Children are placed with a fixed spacing between them; the last row takes its
 * own spacing, or with SPACING_ALIGN the spacing of the rows above.
 */
public class FlowLayout extends ViewGroup {

    public static final int SPACING_ALIGN = -65537;

    private boolean mFlow = true;
    private int mChildSpacing;
    private int mChildSpacingForLastRow = SPACING_ALIGN;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setFlow(boolean flow) {
        mFlow = flow;
        requestLayout();
    }

    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    public void setChildSpacingForLastRow(int childSpacingForLastRow) {
        mChildSpacingForLastRow = childSpacingForLastRow;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxRowWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int spacing = rowWidth == 0 ? 0 : mChildSpacing;
            if (mFlow && bounded && rowWidth > 0 && rowWidth + spacing + w > maxRowWidth) {
                height += rowHeight;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = w;
                rowHeight = child.getMeasuredHeight();
            } else {
                rowWidth += spacing + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth = Math.max(usedWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        int lastRowSpacing = mChildSpacingForLastRow == SPACING_ALIGN ? mChildSpacing : mChildSpacingForLastRow;
        int lastRowStart = findLastRowStart(maxRight - getPaddingLeft());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int spacing = i > lastRowStart ? lastRowSpacing : mChildSpacing;
            if (x > getPaddingLeft()) {
                if (mFlow && x + spacing + w > maxRight) {
                    x = getPaddingLeft();
                    y += rowHeight;
                    rowHeight = 0;
                } else {
                    x += spacing;
                }
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    /** Index of the first child of the last row. */
    private int findLastRowStart(int maxRowWidth) {
        int start = 0, rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (mFlow && rowWidth > 0 && rowWidth + mChildSpacing + w > maxRowWidth) {
                start = i;
                rowWidth = w;
            } else {
                rowWidth += (rowWidth == 0 ? 0 : mChildSpacing) + w;
            }
        }
        return start;
    }
}
