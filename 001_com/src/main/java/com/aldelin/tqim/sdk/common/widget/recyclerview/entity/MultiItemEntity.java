package com.aldelin.tqim.sdk.common.widget.recyclerview.entity;

/**
 * Support multiple model items implement this interface
 */
public interface MultiItemEntity {
    /**
     * Type key for this item; keep it apart from the reserved IRecyclerView view types.
     */
    int getItemType();
}
