/*
 * Callbacks for drag and swipe on list items: swap two positions, mark a holder when a gesture
 * starts and when it ends, and handle a dismissal.
 */
package com.aldelin.lib.modulelist.widget.itemhelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 主界面ItemTouchHelper需要实现的父类接口
 */
public interface ItemTouchHelperAdapter {
    //数据交换 进行数据交换，更新适配器
    void onItemMove(RecyclerView.ViewHolder holder, int fromPosition, int toPosition);

    //滑动或者拖动的选中状态时
    void onItemSelect(RecyclerView.ViewHolder holder);

    //滑动或者拖动结束后的状态
    void onItemClear(RecyclerView.ViewHolder holder);

    void onItemDismiss(RecyclerView.ViewHolder holder);
}
