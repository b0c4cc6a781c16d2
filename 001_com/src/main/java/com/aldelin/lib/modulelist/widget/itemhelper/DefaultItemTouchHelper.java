/*
 * ItemTouchHelper subclass that hands the given callback to its parent unchanged.
 */
package com.aldelin.lib.modulelist.widget.itemhelper;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 默认使用的ItemTouchHelper
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {

    public DefaultItemTouchHelper(Callback callback) {
        super(callback);
    }
}
