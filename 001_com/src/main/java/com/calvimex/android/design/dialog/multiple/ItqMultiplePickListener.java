/*
 * Receives the multiple-choice dialog's outcome: the picked source items on confirm, or a cancel
 * notice.
 */
package com.calvimex.android.design.dialog.multiple;

import com.calvimex.android.design.dialog.wheelpick.ItemEntity;

import java.util.List;

public interface ItqMultiplePickListener {
    void onPickedClickListener(List<? extends ItemEntity> selectList);

    /**
     * 选择框的取消按钮
     */
    void onCancelClickListener();
}
