/*
 * Callback that receives the tapped row's adapter position and its BottomItem.
 */
package com.calvimex.android.design.dialog.bottom;

/**
 * 弹窗item点击事件
 */
public interface OnItemClickListener {

    void onClick(int position, BottomItem object);
}
