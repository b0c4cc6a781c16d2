/*
 * Button callback that receives the TqEmptyDialog whose button was tapped.
 */
package com.calvimex.android.design.dialog.custom;

/**
 * 按钮点击事件
 */
public interface ItqEmptyListener {

    void onClickListener(TqEmptyDialog dialog);
}
