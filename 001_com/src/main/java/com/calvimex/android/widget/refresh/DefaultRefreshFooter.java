/*
 * Extends the classic footer so that a failed load-more appears as tappable retry text.
 * TQRefreshLayout marks a failure with setHandleLoadFailed(true) and then finishes as "no more
 * data". With the flag set, setNoMoreData and onFinish put the failure text in the title. onFinish
 * also adds a click handler that clears the flag, re-enables loading, plays the loading animation
 * and calls the layout's load-more listener itself. While data remains, arrow visibility follows
 * mShowArrow.
 */
package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.calvimex.android.design.widget.R;

/**
 * 上拉加载更多，加载失败时可点击重试
 */

public class DefaultRefreshFooter extends ClassicsFooter {

    /**
     * Controls whether the arrow is visible whenever the footer is not in the no-more-data state.
     */
    private boolean mShowArrow = true;
    /**
     * Set by TQRefreshLayout: true after a failed load, and false again after a success or a retry
     * tap.
     */
    private boolean mHandleLoadFailed = false;

    public DefaultRefreshFooter(Context context) {
        super(context);
    }

    public DefaultRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The super call runs first, and the arrow and title changes below are applied on top of
        // it.
        boolean res = super.setNoMoreData(noMoreData);
        if (!noMoreData) {
            mArrowView.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
        }
        // A failure is reported as "no more data", so the flag is what tells this call to show the
        // failure text instead of the normal end-of-data text.
        if (noMoreData && mHandleLoadFailed){
            mTitleText.setText(REFRESH_FOOTER_FAILED);
        }
        return res;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // In the no-more-data state (which includes the failure state) the arrow is left as the
        // parent set it.
        if (!mNoMoreData) {
            switch (newState) {
                case None:
                    mArrowView.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    public DefaultRefreshFooter setShowArrowDrawable(boolean showArrow) {
        mShowArrow = showArrow;
        return this;
    }

    public DefaultRefreshFooter setHandleLoadFailed(boolean handleLoadFailed) {
        this.mHandleLoadFailed = handleLoadFailed;
        return this;
    }

    @Override
    public int onFinish(final RefreshLayout refreshLayout, boolean success) {
        int res = super.onFinish(refreshLayout, success);
        // Without the flag, the click listener is removed, so a leftover retry handler cannot fire
        // on a normal footer.
        if(mHandleLoadFailed){
            mTitleText.setText(REFRESH_FOOTER_FAILED);
            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the flag first means the next onFinish does not turn the title back
                    // into failure text unless a new failure is reported.
                    mHandleLoadFailed = false;
                    mTitleText.setText(R.string.srl_footer_loading);
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(false);
                    // The animation alone does not start a load, so the listener is called
                    // directly below. This only happens when the layout is a TQRefreshLayout with
                    // a listener set.
                    refreshLayout.autoLoadMoreAnimationOnly();
                    if (refreshLayout instanceof TQRefreshLayout) {
                        OnLoadMoreListener loadMoreListener = ((TQRefreshLayout) refreshLayout).getLoadMoreListener();
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(refreshLayout);
                        }
                    }
                }
            });
        } else {
            mTitleText.setOnClickListener(null);
        }

        return res;
    }
}
