/*
 * A pickable row: an id used for matching and a displayed name.
 */
package com.calvimex.android.design.dialog.wheelpick;

public interface ItemEntity {
    /**
     * 获取item的id
     */
    String getItemId();

    /**
     * 获取item的名字
     */
    String getItemName();

}
