package com.calvimex.android.design.dialog.timepick;

import java.util.Date;

/**
 * Size getters return dimension resource ids and colour getters return colour resource ids; 0
 * means keep the layout's own value.
 */
public interface ItqPick {
    String getTitleText();// 顶部栏标题

    String getTopLeftBtnText();// 顶部栏左边按钮文案

    String getTopRightBtnText();// 顶部栏右边按钮文案

    Date getDefaultDate();//默认时间

    Date getMinDate();//最小时间

    Date getMaxDate();//最大时间

    int getTopLeftTextSize();// 顶部栏左边按钮字体大小

    int getTopRightTextSize();// 顶部栏右边按钮字体大小

    int getTitleTextSize();// 顶部栏标题字体大小

    int getWheelContentTextSize();// 滚动条内容字体大小

    int getTitleTextColor();// 标题文字颜色

    int getLeftBtnTextColor();// 左边按钮文字颜色

    int getRightBtnTextColor();// 右边按钮文字颜色

    int getTopControlBackGroundColor();// 顶部栏背景颜色

    int getWheelBackGroundColor();// 滚轮背景颜色

    int getTabIndicatorColor();// 选中状态的下标颜色

    int getWheelContentTextColor();// 滚动条中间内容文字颜色

}
