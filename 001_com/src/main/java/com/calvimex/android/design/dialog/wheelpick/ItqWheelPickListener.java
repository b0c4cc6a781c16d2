package com.calvimex.android.design.dialog.wheelpick;

import java.util.List;

/**
 * 多列联动选择器监听
 */
public interface ItqWheelPickListener {

    /**
     * 选定时返回
     *
     * @param pickedDataName  用户选择的数据名
     * @param pickedDataValue 用户选择的数据值,联动列数默认取选择的最后一个列的值
     * @param itemEntity      用户选定的联动项对象
     */
    void onPickedClickListener(String pickedDataName, String pickedDataValue, List<? extends ItemEntity> itemEntity);

    //取消选择
    void onCancelClickListener();
}
