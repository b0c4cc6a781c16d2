package com.calvimex.android.widget.checkbox;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contract for a checkbox whose icon can sit on either side of its text. LEFT and RIGHT are the
 * only values IconPosition accepts. LEFT is 0, so an icon position that is never set reads as
 * left.
 */
public interface ICheckBox {
    /**
     * 在文本右侧
     */
    int RIGHT = 1;
    /**
     * 在文本左侧
     */
    int LEFT = 0;

    /**
     * 设置勾选状态
     *
     * @param isChecked true, 勾选；false,不勾选
     */
    void setChecked(boolean isChecked);

    /**
     * 返回勾选状态
     *
     * @return true, 已勾选；false,未勾选
     */
    boolean isChecked();

    /**
     * 设置文本，设置属性字符串
     *
     * @param text 文本
     */
    void setText(String text);

    /**
     * 使用文本id资源设本
     *
     * @param resId 文本资源id
     */
    void setTextRes(int resId);

    /**
     * 设置字体大小
     *
     * @param sizeOfSp 字体大小
     */
    void setTextSize(float sizeOfSp);

    /**
     * 设置字体颜色
     *
     * @param color 颜色值
     */
    void setTextColor(int color);

    /**
     * 设置勾选的icon 背景色
     *
     * @param color 颜色
     */
    void setCheckedIconColor(int color);

    /**
     * 设置checkBox 是否可用
     *
     * @param enabled 是否可用
     */
    void setEnabled(boolean enabled);

    /**
     * 设置checkBox 是否可编辑
     *
     * @param editable 是否可编辑
     */
    void setEditable(boolean editable);

    /**
     * 设置icon相对于文本的位置
     *
     * @param position 位于文本左侧{@link #LEFT}, 右侧{@link #RIGHT},icon默认位于文本左侧
     */
    void setIconPosition(@IconPosition int position);

    /**
     * 增加选中监听器
     *
     * @param listener 监听器
     */
    void addOnCheckedListener(ICheckBoxChangedListener listener);


    /**
     * 删除选中监听器
     *
     * @param listener 监听器
     */
    void removeOnCheckedListener(ICheckBoxChangedListener listener);

    /**
     * 清除所有监听器
     */
    void removeAllOnCheckedListener();

    /**
     * 获取文本
     *
     * @return 文本
     */
    CharSequence getText();

    /**
     * IconPosition 标准定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, RIGHT})
    @interface IconPosition {

    }
}
