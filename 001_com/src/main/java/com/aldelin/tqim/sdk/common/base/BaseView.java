/*
 * Contract for screens that can show a blocking wait dialog and supply their Context.
 */
package com.aldelin.tqim.sdk.common.base;

import android.content.Context;

public interface BaseView {
    void showWaitingDialog();

    void hideWaitingDialog();

    Context context();
}
