package com.aldelin.tqim.sdk.common.adapter;

/**
 * Description: ListView使用的多种类型的ViewHolder的代理
 */
public interface TAdapterDelegate {

    /**
     * Get view type count
     *
     * @return view type count
     */
    int getViewTypeCount();

    /**
     * Get view holder by position
     *
     * @param position item position
     * @return the view holder type presented by an item at position
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /**
     * Determine if the given item should be enabled
     *
     * @param position item position
     * @return true if the item at the given position is not a separator
     */
    boolean enabled(int position);
}
