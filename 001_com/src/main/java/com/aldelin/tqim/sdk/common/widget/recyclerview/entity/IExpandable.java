package com.aldelin.tqim.sdk.common.widget.recyclerview.entity;

import java.util.List;

/**
 * Expandable multi-level items must implement this interface
 */
public interface IExpandable<T> {
    /**
     *
     * @return  Whether the current state to spread
     */
    boolean isExpanded();
    /**
     * Sets the state that isExpanded reports afterwards.
     */
    void setExpanded(boolean expanded);

    /**
     *
     * @return Level
     */
    int getLevel();

    /**
     *
     * @return return sub items
     */
    List<T> getSubItems();
}
