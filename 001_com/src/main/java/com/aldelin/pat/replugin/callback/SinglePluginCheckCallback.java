/*
 * Asks the user before downloading. When the SDK reports a new version, a non-cancelable dialog
 * appears on the first activity in the global stack. Its download button starts the download
 * through the given engine, and its ignore button only closes the dialog. The start, no-update and
 * error callbacks do nothing.
 */
package com.aldelin.pat.replugin.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.aldelin.appcloud.plugin.sdk.base.PluginSingleCheckCallback;
import com.aldelin.appcloud.plugin.sdk.download.IDownloadSingleEngine;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GlobalActivityManager;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class SinglePluginCheckCallback implements PluginSingleCheckCallback {

    @Override
    public void onCheckStart() {

    }

    @Override
    public boolean hasNewVersion(final Plugin update, final IDownloadSingleEngine downloadEngine) {
        // Takes the first entry of the activity stack. With an empty stack there is nowhere to
        // show the dialog, so false is returned and nothing is downloaded.
        Activity activity = GlobalActivityManager.getInstance().getActivityStack().isEmpty() ? null : GlobalActivityManager.getInstance().getActivityStack().get(0);
        if (activity == null) {
            return false;
        }
        // The title is prefixed with the plugin title and a full-width comma only when update is
        // non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle((update != null ? update.getTitle() + "，" : "") + activity.getResources().getString(R.string.plugin_install_tip))
                .setPositiveButton(R.string.plugin_download_tip, (dialog, which) -> {
                    //开始下载
                    downloadEngine.startSingleDownload(update);
                    SafeDialogHandle.safeDismissDialog((Dialog) dialog);
                })
                .setNeutralButton(R.string.common_ignore, (dialog, which) -> SafeDialogHandle.safeDismissDialog((Dialog) dialog));
        AlertDialog installDialog = builder.create();
        // Back press and outside touches are both disabled, so the dialog closes only through one
        // of its two buttons.
        installDialog.setCancelable(false);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        // Returns true once the dialog is shown, even though the download itself waits for the
        // user's choice.
        return true;
    }

    @Override
    public void noUpdate() {

    }

    @Override
    public void onCheckError(Throwable t) {

    }
}
