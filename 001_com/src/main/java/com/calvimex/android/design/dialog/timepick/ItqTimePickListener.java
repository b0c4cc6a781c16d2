/*
 * Callback receiving a picked date, as string and Date, or a cancel.
 */
package com.calvimex.android.design.dialog.timepick;

import java.util.Date;

/**
 * 时间选择监听
 */
public interface ItqTimePickListener {

    void onPickedClickListener(String pickedDateString, Date pickedDate);

    void onCancelClickListener();
}
