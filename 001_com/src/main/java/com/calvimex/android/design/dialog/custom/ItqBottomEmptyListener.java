/*
 * Button callback that receives the TqBottomEmptyDialog whose left or right button was tapped.
 */
package com.calvimex.android.design.dialog.custom;

/**
 * 按钮点击事件
 */
public interface ItqBottomEmptyListener {

    void onClickListener(TqBottomEmptyDialog dialog);
}
