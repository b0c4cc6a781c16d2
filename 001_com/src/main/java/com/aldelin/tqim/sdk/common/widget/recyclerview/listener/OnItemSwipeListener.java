/*
 * Callback contract for the stages of swiping one list item: start, per-frame movement, the swiped
 * event and clearing the view.
 */
package com.aldelin.tqim.sdk.common.widget.recyclerview.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSwipeListener {
    /**
     *
     * @param viewHolder Swipe items ViewHolder
     * @param pos Swipe items pos
     */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Gets the drawing canvas and the current offsets on both axes.
     */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
