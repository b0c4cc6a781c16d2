package com.calvimex.android.design.dialog.wheelpick;

import com.calvimex.android.design.dialog.timepick.ItqPick;

import java.util.List;

/**
 * 多列联动选择器
 */
public interface ItqWheelPick extends ItqPick {
    /**
     * 获取联动列数
     */
    int getType();

    /**
     * 是否联动
     */
    boolean getLinkage();

    /**
     * 第一行数据的所有数据
     */
    List<? extends ItemEntity> linkList();

    /**
     * 默认展示
     */
    List<? extends ItemEntity> getDefaultList();

    /**
     * 传递选择的对象，返回联动的对象
     */
    LinkItem getLinkItem();
}
