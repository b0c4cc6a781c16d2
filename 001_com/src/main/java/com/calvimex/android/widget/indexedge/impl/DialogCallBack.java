/*
 * Callback pair for showing a dialog with a text and for hiding it.
 */
package com.calvimex.android.widget.indexedge.impl;

import android.app.Dialog;

public interface DialogCallBack {

    void show(Dialog dialog, String text);

    void hide(Dialog dialog);
}
