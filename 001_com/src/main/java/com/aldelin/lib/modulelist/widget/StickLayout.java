package com.aldelin.lib.modulelist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：每次滚动回调当前位于顶部的内容子视图及其序号。
 */
public class StickLayout extends ScrollView {

    public interface OnScrollChangeListener {
        /**
         * @param see the child of the content that is at the top edge (null without content)
         * @param pos its index in the content, or -1
         */
        void onScrollChange(StickLayout v, View see, int pos, int x, int y, int oldX, int oldY);
    }

    private OnScrollChangeListener onScrollChangeListener;

    public StickLayout(Context context) {
        super(context);
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollChangeListener == null) {
            return;
        }
        View see = null;
        int pos = -1;
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i).getBottom() > y) {
                    see = content.getChildAt(i);
                    pos = i;
                    break;
                }
            }
        }
        onScrollChangeListener.onScrollChange(this, see, pos, x, y, oldX, oldY);
    }
}
