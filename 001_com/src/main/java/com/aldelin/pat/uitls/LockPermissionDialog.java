package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aldelin.pat.R;

/**
 * Asks once, on the login screen, for the lock-screen and background permissions the push needs:
 * confirm opens the system settings, cancel closes.
 */
public class LockPermissionDialog extends AlertDialog {

    private OnCustomDialogListener mListener;

    public LockPermissionDialog(Context context) {
        super(context);
        setTitle(R.string.lock_permission_title);
        setMessage(context.getString(R.string.lock_permission_info));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_permission_go), (DialogInterface d, int w) -> {
            if (mListener != null) {
                mListener.onCustomDialogConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_cancel), (DialogInterface d, int w) -> {
            if (mListener != null) {
                mListener.onCustomDialogCancel();
            }
        });
    }

    public LockPermissionDialog setOnDialogListener(OnCustomDialogListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnCustomDialogListener {
        void onCustomDialogConfirm();

        void onCustomDialogCancel();
    }
}
