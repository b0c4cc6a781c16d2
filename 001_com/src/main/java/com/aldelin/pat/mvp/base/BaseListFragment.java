/*
 * Base for paged lists shown in a RecyclerView, with an optional pull-to-refresh layout and the
 * adapter's load-more footer. beforeSetupViews wires the refresh layout, a linear layout manager
 * and the adapter the subclass supplies. The subclass fetches the page held in mPage inside
 * loadMore and reports back through onRequestListSuccess or onRequestListError. A refresh saves
 * mPage in mOldPage and resets it to 1; a success moves it forward, and an error puts the saved
 * page back so the next load asks for it again. Empty and error views appear while the adapter
 * holds no items.
 */
package com.aldelin.pat.mvp.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.aldelin.pat.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements
        OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseListViewer<T> {

    /**
     * Page restored after a failed request; it matches mPage after each success.
     */
    private int mOldPage = 1;
    /**
     * Next page to request, counted from 1; loadMore implementations read it.
     */
    protected int mPage = 1;
    /**
     * A response with at least this many items is taken to mean further pages exist.
     */
    protected int mPageSize = 10;
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter<T, ? extends BaseViewHolder> mAdapter;



    @Override
    protected int getLayoutResId() {
        return R.layout.common_list_view;
    }

    @Override
    protected void beforeSetupViews() {
        trySetupRefreshLayout();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = initAdapter();
        // A null adapter leaves the list without listeners or footer, and both request callbacks
        // then return early.
        if (mAdapter == null) {
            return;
        }

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setLoadMoreView(new SimpleLoadMoreView());
        mAdapter.setEnableLoadMore(isEnableLoadMore());
        // With load-more off, no listener is set, so scrolling to the end never calls loadMore.
        if (!isEnableLoadMore()) {
            return;
        }
        mAdapter.setOnLoadMoreListener(() -> {
            // A load-more triggered during a pull-to-refresh is closed at once instead of starting
            // a second request.
            if (isRefreshing()) {
                mAdapter.loadMoreComplete();
                return;
            }
            loadMore();
        }, mRecyclerView);
    }

    public void trySetupRefreshLayout() {
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh listener is installed, but pulling stays off until enableRefresh is called.
        disableRefresh();
    }

    @Override
    protected void onClickRetry() {
        showLoading();
        // Retry reloads from page 1; onRefresh ignores its argument, so a null layout is fine
        // here.
        onRefresh(mRefreshLayout);
    }

    public boolean isRefreshing() {
        return mRefreshLayout != null && mRefreshLayout.isRefreshing();
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout == null) {
            return;
        }
        if (refreshing) {
            // autoRefresh shows the header and triggers onRefresh through the listener set above.
            mRefreshLayout.autoRefresh();
        } else {
            mRefreshLayout.finishRefresh();
        }
    }

    public void disableRefresh() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setEnableRefresh(false);
    }

    public void enableRefresh() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setEnableRefresh(true);
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    protected boolean isEnableEmptyView() {
        return true;
    }

    protected abstract BaseQuickAdapter<T, ? extends BaseViewHolder> initAdapter();

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Keeps the current page so an error can restore it; a failed refresh from page 3 goes
        // back to 3.
        mOldPage = mPage;
        mPage = 1;
        loadMore();
    }

    protected abstract void loadMore();

    @Override
    public void onRequestListSuccess(List<T> data) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        // A null result is treated as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }

        // Hides the empty view once the first items arrive into an empty list.
        if (mAdapter.getData().isEmpty() && !data.isEmpty()) {
            hideEmptyView();
        }

        // With mPageSize 10, a response of 10 items keeps the footer active, while 7 items end it.
        // Page 1 replaces the data and later pages append.
        boolean hasMore = data.size() >= mPageSize;
        boolean firstPage = mPage == 1;
        if (firstPage) {
            this.mAdapter.setNewData(data);
        } else {
            this.mAdapter.addData(data);
        }
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            //true表示加载完成后，就算列表为空依然隐藏加载布局
            mAdapter.loadMoreEnd(true);
        }
        if (isEnableEmptyView() && mAdapter.getData().isEmpty()) {
            showEmptyView();
        }
        // After a success on page 1, mPage and mOldPage both become 2.
        mPage++;
        mOldPage = mPage;
    }

    @Override
    public void onRequestListError(int errCode, String errMessage) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAdapter == null) {
            return;
        }
        // The footer shows a failure only when items are already listed; an empty list shows the
        // error view instead.
        if (!mAdapter.getData().isEmpty()) {
            mAdapter.loadMoreFail();
        }

        if (isEnableEmptyView() && mAdapter.getData().isEmpty()) {
            showErrorView();
        }

        // Puts the saved page back, so the next loadMore asks for the same page again.
        mPage = mOldPage;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Footer layout and the view ids for its loading, failed and end states.
     */
    public static class SimpleLoadMoreView extends LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.common_load_more_view;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.ll_load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.fl_load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.fl_load_more_load_end_view;
        }
    }
}
