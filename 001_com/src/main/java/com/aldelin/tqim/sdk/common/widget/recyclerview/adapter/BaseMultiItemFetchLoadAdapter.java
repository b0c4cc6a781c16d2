package com.aldelin.tqim.sdk.common.widget.recyclerview.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * A list adapter whose rows have several view types, and which fetches older items when its
 * first row comes into view: the fetch listener is asked, and answers with fetchMoreComplete
 * (older items put in front) or fetchMoreEnd (nothing older).
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /** Asked for the items before the first one. */
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    private RequestFetchMoreListener mFetchMoreListener;
    private boolean mFetching;
    private boolean mFetchEnd;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, 0, data);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        mFetchMoreListener = listener;
    }

    public void fetchMoreComplete(List<T> older) {
        mFetching = false;
        mData.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    public void fetchMoreEnd() {
        mFetching = false;
        mFetchEnd = true;
    }

    public void resetFetch() {
        mFetching = false;
        mFetchEnd = false;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == 0 && mFetchMoreListener != null && !mFetching && !mFetchEnd && !mData.isEmpty()) {
            mFetching = true;
            mRecyclerView.post(mFetchMoreListener::onFetchMoreRequested);
        }
    }
}
