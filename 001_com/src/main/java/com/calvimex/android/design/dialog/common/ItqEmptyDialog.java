package com.calvimex.android.design.dialog.common;

/**
 * ItqEmptyDialog数据接口
 */
public interface ItqEmptyDialog {

    /**
     * 显示按钮个数
     *
     * @return
     */
    int getShowBtnNum();

    /**
     * 获取弹窗按钮文字颜色
     *
     * @return
     */
    int getRightBtnTextColor();

    int getLeftBtnTextColor();

    /**
     * Returns nothing. TqBottomEmptyDialog calls it when the right button is clicked, before
     * dismissing.
     */
    void getRightBtnClickListener();

    void getLeftBtnClickListener();

    String getRightBtnText();

    String getLeftBtnText();

    /**
     * 获取弹窗按钮文字大小
     *
     * @return
     */
    int getRightBtnTextSize();

    int getLeftBtnTextSize();

    /**
     * 外部是否可点击 默认 true 可点击 false 不可点击
     *
     * @return
     */
    boolean getCanceledOnTouchOutside();

    /**
     * Layout resource ID for custom content. A value of 0 means nothing is inflated.
     */
    int getLayoutRes();

}
