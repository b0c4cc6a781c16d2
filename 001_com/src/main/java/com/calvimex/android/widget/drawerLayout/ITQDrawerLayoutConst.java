/*
 * Integer codes for the four edges a drawer view can be pulled from, plus a source-retained IntDef
 * annotation that lets lint check that a parameter takes one of these four values.
 */
package com.calvimex.android.widget.drawerLayout;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ITQDrawerLayoutConst{

    /**
     * 控件显示范围，从左侧拉出
     */
    public static final int DIRECTION_LEFT = 0;
    /**
     * 控件显示范围，从右侧拉出
     */
    public static final int DIRECTION_RIGHT = 1;

    /**
     * 控件显示范围，从顶部拉出
     */
    public static final int DIRECTION_TOP = 2;
    /**
     * 控件显示范围，从底部拉出
     */
    public static final int DIRECTION_BOTTOM = 3;

    /**
     * DragView 显示的方向
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_TOP, DIRECTION_BOTTOM})
    @interface DragViewDirection{}

}
