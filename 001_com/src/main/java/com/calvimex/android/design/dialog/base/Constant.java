/*
 * Button-count constants for one, two and three buttons, as plain int values 1 to 3.
 */
package com.calvimex.android.design.dialog.base;

public class Constant {
    /**
     * 一个按钮
     */
    public static final int BTN_ONE = 1;
    /**
     * 两个按钮
     */
    public static final int BTN_TWO = 2;
    /**
     * 3个按钮
     */
    public static final int BTN_THREE = 3;
}
