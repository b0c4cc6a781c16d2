/*
 * Stand-in for FlycoDialog's button listener (com.flyco.dialog, not served).
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
