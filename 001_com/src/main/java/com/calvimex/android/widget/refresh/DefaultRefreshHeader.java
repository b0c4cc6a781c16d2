package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 下拉刷新头部，可隐藏箭头
 */
public class DefaultRefreshHeader extends ClassicsHeader {

    /**
     * Whether the arrow is shown while pulling.
     */
    private boolean mShowArrow = true;

    public DefaultRefreshHeader(Context context) {
        super(context);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        if (!mShowArrow) {
            mArrowView.setVisibility(View.GONE);
        }
    }

    public DefaultRefreshHeader setShowArrowDrawable(boolean showArrow) {
        mShowArrow = showArrow;
        if (!showArrow) {
            mArrowView.setVisibility(View.GONE);
        }
        return this;
    }
}
