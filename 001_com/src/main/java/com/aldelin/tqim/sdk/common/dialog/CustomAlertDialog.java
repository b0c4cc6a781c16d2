package com.aldelin.tqim.sdk.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's alert dialog.
 */
public class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context) {
        super(context);
    }
}
