/*
 * Supplies the child entries for a chosen item at a given type.
 */
package com.calvimex.android.design.dialog.wheelpick;

import java.util.List;

public interface LinkItem {
    List<? extends ItemEntity> getSubList(ItemEntity item, int type);
}
