/*
 * Receives the tapped row's position and item from the popup list adapters.
 */
package com.calvimex.android.design.dialog.pop;

public interface OnPopItemClickListener {
    public void onClick(int position, PopupItem popupItem);
}
