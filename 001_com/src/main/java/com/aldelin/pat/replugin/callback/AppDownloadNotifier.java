/*
 * Supplies the download and failure UI for an app update. create shows a non-cancelable horizontal
 * progress dialog on the given activity. It returns a callback that moves the bar as bytes arrive
 * and closes the dialog on completion or error. On error, a confirm dialog over the top activity
 * offers to retry the download. Its other button exits the app for a forced update and otherwise
 * just closes the dialog.
 */
package com.aldelin.pat.replugin.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.aldelin.pat.R;
import com.aldelin.pat.uitls.DialogUtils;
import com.aldelin.pat.widget.CommonConfirmDialog;

import java.io.File;

import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class AppDownloadNotifier extends DownloadNotifier {

    @Override
    public DownloadCallback create(final Update update, Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.setCancelable(false);
        // A null format hides the current/max number text, so only the bar and percentage remain.
        dialog.setProgressNumberFormat(null);
        dialog.setCanceledOnTouchOutside(false);
        SafeDialogHandle.safeShowDialog(dialog);
        return new DownloadCallback() {

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadComplete(File file) {
                SafeDialogHandle.safeDismissDialog(dialog);
            }

            @Override
            public void onDownloadProgress(long current, long total) {
                // Multiplying by 1f makes the division floating point; for example 512 of 2048
                // bytes gives 0.25 * 100 = 25.
                int progress = (int) (1f * current / total * 100);
                dialog.setProgress(progress);
            }

            @Override
            public void onDownloadError(Throwable t) {
                SafeDialogHandle.safeDismissDialog(dialog);
                // The progress dialog is closed first so the retry prompt takes its place.
                createRestartDialog();
            }

            @Override
            public void postForInstall(File file) {
            }
        };
    }

    private void createRestartDialog() {
        Activity activity = ActivityManager.get().topActivity();
        String message = ActivityManager.get().topActivity().getResources().getString(R.string.app_download_error_tip);

        // The left button reads exit for a forced update and cancel otherwise, and the dialog
        // title is passed as empty.
        String leftStr = update.isForced() ? ActivityManager
                .get()
                .topActivity()
                .getResources()
                .getString(R.string.common_exit) : ActivityManager
                .get()
                .topActivity()
                .getResources()
                .getString(R.string.common_cancel);
        String rightStr = ActivityManager
                .get()
                .topActivity()
                .getResources()
                .getString(R.string.common_sure);

        CommonConfirmDialog dialog = DialogUtils.showConfirmDialog(
                activity,
                "",
                message,
                leftStr,
                rightStr,
                (v -> {
                    // a forced update cannot be skipped, so leaving the dialog quits the app
                    if (update.isForced()) {
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }),
                (v -> restartDownload()));

        // A forced update also blocks back presses and outside taps, leaving the two buttons as
        // the only way out.
        if (update.isForced()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
