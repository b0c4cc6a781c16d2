/*
 * Gives a drawer pop-up its view, margin, pop direction and animation style as plain values.
 */
package com.calvimex.android.widget.drawerLayout;

import android.view.View;

/**
 *抽屉弹出视图
 */
public interface ITQDrawerPopupView {
    View getDrawView();

    int getDrawViewMargin();

    int getDrawViewPopDirection();

    int getDrawViewAnimStyle();

}
