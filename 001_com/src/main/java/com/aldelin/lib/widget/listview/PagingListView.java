/*
 * A ListView that asks a listener for the next page when the user scrolls to the bottom, and shows
 * a footer loading view while it waits. init adds the hidden footer, records the list height after
 * the first layout, and installs its own scroll listener. That listener passes events on to any
 * listener given to setOnScrollListener, then checks whether the last child has reached the bottom
 * edge. isLoading blocks repeat requests, so after each page the caller must call onFinishLoading
 * or hideLoadingView. hasMoreItems starts false, so nothing loads until setHasMoreItems(true).
 */
package com.aldelin.lib.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.lib.widget.R;

/**
 * 带分页的ListView
 */

public class PagingListView extends ListView {

    private static final String TAG = PagingListView.class.getSimpleName();
    private boolean isLoading;
    private PagingListener pagingListenerListener;
    private boolean hasMoreItems;
    private LoadingView loadingView;
    private OnScrollListener onScrollListener;
    private int mListViewHeight;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setPagingListener(PagingListener pagingListener) {
        this.pagingListenerListener = pagingListener;
    }

    /**
     * False removes the footer. True re-adds it only when no view with id loading_view is found
     * under the list, so repeated calls do not stack footers.
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (!this.hasMoreItems) {
            removeFooterView(loadingView);
        } else if (findViewById(R.id.loading_view) == null) {
            // Kept hidden until the scroll check finds the bottom and makes it visible.
            loadingView.setVisibility(GONE);
            addFooterView(loadingView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Setting the unwrapped adapter again makes ListView wrap it afresh with the
                // footer that was just added.
                ListAdapter adapter = ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
                setAdapter(adapter);
            } else {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                setAdapter(adapter);
            }
        }
    }

    /**
     * 隐藏加载更多
     */
    public void hideLoadingView() {
        // Also clears isLoading, so a pending request no longer blocks and no further page is
        // requested.
        hasMoreItems = false;
        if (null != loadingView) {
            removeFooterView(loadingView);
        }

        setIsLoading(false);
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /**
     * Call this once per onLoadMoreItems. It updates the footer first and then clears the loading
     * flag, which lets the next scroll trigger again.
     */
    public void onFinishLoading(boolean hasMoreItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
    }

    private void init() {
        isLoading = false;
        loadingView = new LoadingView(getContext());
        loadingView.setVisibility(GONE);

        // The footer is added before any adapter is set, because older platforms only accept
        // footers added before setAdapter.
        addFooterView(loadingView);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered until a positive height is seen, so a zero height
                // during early layout passes is not kept.
                mListViewHeight = getHeight();
                if (mListViewHeight > 0) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // Uses super because this class overrides setOnScrollListener to store the caller's
        // listener instead of replacing this one.
        super.setOnScrollListener(new OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // For example, firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give
                // 15, so the final row (the footer, when present) is on screen.
                final int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (!isLoading && (lastVisibleItem == totalItemCount)) {
                    // Keeps the reference height at the smallest positive height seen.
                    if (getHeight() > 0 && getHeight() < mListViewHeight) {
                        mListViewHeight = getHeight();
                    }

                    View lastVisibleItemView = getChildAt(getChildCount() - 1);
                    if (lastVisibleItemView != null) {
                        // Triggers only when the last child's bottom reaches the list height. With
                        // a height of 800, a bottom of 800 or more fires and 790 does not.
                        if (mListViewHeight > 0 && lastVisibleItemView.getBottom() >= mListViewHeight) {
                            if (hasMoreItems) {
                                loadingView.setVisibility(VISIBLE);
                                // isLoading is set only when a listener exists, so with no
                                // listener the footer shows but no request is made.
                                if (pagingListenerListener != null) {
                                    isLoading = true;
                                    pagingListenerListener.onLoadMoreItems();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the listener, which the internal scroll listener forwards events to.
        this.onScrollListener = listener;
    }

    private class LoadingView extends LinearLayout {
        public LoadingView(Context context) {
            super(context);
            init();
        }

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            inflate(getContext(), R.layout.loading_view, this);
        }
    }

    public interface PagingListener {
        void onLoadMoreItems();
    }
}
