/*
 * Supplies a multiple-choice dialog with its full item list and the items to preselect.
 */
package com.calvimex.android.design.dialog.multiple;

import com.calvimex.android.design.dialog.wheelpick.ItemEntity;

import java.util.List;

public interface ItqMultiplePick {

    List<? extends ItemEntity> getMultipleItemList();
    List<? extends ItemEntity> getDefaultList();
}
