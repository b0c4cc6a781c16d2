package com.aldelin.tqim.sdk.common.widget.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callbacks, called in order: start, then moving with source and target positions, then end.
 */
public interface OnItemDragListener {
    /**
     *
     * @param viewHolder Drag items ViewHolder
     * @param pos Drag items pos
     */
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     *
     * @param source Source items ViewHolder
     * @param from Source items pos
     * @param target Target items ViewHolder
     * @param to Target items pos
     */
    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    /**
     *
     * @param viewHolder Drag items ViewHolder
     * @param pos Drag items pos
     */
    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
