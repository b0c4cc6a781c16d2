/*
 * Button callback that receives the TqDialog whose button was pressed.
 */
package com.calvimex.android.design.dialog.common;

import com.calvimex.android.design.dialog.TqDialog;

/**
 * 按钮点击事件
 */
public interface ItqDialogListener {

    void onClickListener(TqDialog dialog);
}
