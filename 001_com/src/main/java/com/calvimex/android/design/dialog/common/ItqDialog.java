package com.calvimex.android.design.dialog.common;

/**
 * ItqDialog数据接口
 */
public interface ItqDialog {

    /**
     * 设置弹窗显示样式
     * @return
     */
    int getOrientation();

    /**
     * Whether the dialog is shown in its loading form.
     */
    boolean showLoading();
    /**
     * 是否显示输入框
     *
     * @return
     */
    boolean showInput();

    /**
     * 显示按钮个数
     *
     * @return
     */
    int getShowBtnNum();

    /**
     * 获取弹窗标题
     *
     * @return
     */
    String getTitle();

    /**
     * 获取弹窗标题大小
     *
     * @return
     */
    int getTitleTextSize();

    /**
     * 获取弹窗文字大小
     *
     * @return
     */
    int getContentTextSize();

    /**
     * 获取弹窗按钮文字颜色
     *
     * @return
     */
    int[] getBtnTextColors();

    /**
     * 获取弹窗按钮文字大小
     *
     * @return
     */
    int[] getBtnTextSizes();

    /**
     * 获取弹窗点击事件
     *
     * @return
     */
    ItqDialogListener[] getBtnClickListener();

    /**
     * 获取弹窗按钮内容
     *
     * @return
     */
    String[] getBtnTexts();

    /**
     * 获取弹窗内容
     *
     * @return
     */
    String getContent();

    /**
     * 获取弹窗内容颜色
     *
     * @return
     */
    int getContentTextColor();

    /**
     * 获取弹窗标题栏文字颜色
     *
     * @return
     */
    int getTitleTextColor();

    /**
     * 外部是否可点击 true 可点击 false 不可点击
     *
     * @return
     */
    boolean getCanceledOnTouchOutside();
}
