/*
 * Handles a manually started download set by showing its own horizontal progress dialog in place
 * of broadcasting events. onDownloadSetStart still runs the superclass seeding and then builds and
 * shows the dialog on the foreground activity. Per-plugin callbacks only update the dialog title
 * and percentage or log, and onDownloadSetComplete dismisses the dialog. onDownloadStart and
 * onDownloadSetComplete use the dialog without a null check, so onDownloadSetStart must run first.
 */
package com.aldelin.pat.replugin.callback;

import android.app.ProgressDialog;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.PluginDownloadResult;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GlobalActivityManager;

import java.text.DecimalFormat;
import java.util.List;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

/**
 * 手动触发插件下载，下载过程显示进度对话框
 */

public class PluginDownloadManualCallback extends PluginDownloadDefaultCallback {

    private final static String TAG = "PluginDownload";

    /**
     * This field hides the superclass's private dialog, so any dialog passed to setUpgradeCallBack
     * is not the one shown here.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onDownloadSetStart(List<Plugin> plugins) {
        super.onDownloadSetStart(plugins);
        mProgressDialog = new ProgressDialog(GlobalActivityManager.getInstance().foregroundActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A null number format hides the current/max text and leaves only the percent text.
        mProgressDialog.setProgressNumberFormat(null);
        SafeDialogHandle.safeShowDialog(mProgressDialog);
    }

    @Override
    public void onDownloadSetComplete(PluginDownloadResult result) {
        total = 0;
        SafeDialogHandle.safeDismissDialog(mProgressDialog);
    }

    @Override
    public void onDownloadStart(Plugin plugin) {
        mProgressDialog.setProgress(0);
        String name = "";
        if (plugin != null) {
            name = plugin.getTitle();
            if (name != null && !name.isEmpty()) {
                // In a DecimalFormat pattern, single quotes mark literal text and a quote inside
                // it is doubled, so the title It's becomes 'It''s'.
                name = "'" + name.replace("'", "''") + "'";
            }
        }
        // The quoted plugin title and the string resource together form the DecimalFormat pattern
        // for the percent text.
        mProgressDialog.setProgressPercentFormat(new DecimalFormat(name + Utils.getHostContext().getResources().getString(R.string.common_download_info)));
    }

    /**
     * Left empty, so the superclass's state update, event, upgrade callback and dialog dismissal
     * do not run for manual downloads.
     */
    @Override
    public void onDownloadComplete(Plugin plugin) {
    }

    @Override
    public void onInstallComplete(PluginInfo plugin) {
    }

    @Override
    public void onInstallError() {
        Log.e(TAG, "onInstallError: ");
    }

    @Override
    public void onDownloadProgress(Plugin plugin, long current, long max) {
        if(mProgressDialog != null && mProgressDialog .isShowing()){
            // Same percent computation as the superclass, applied only while the dialog is
            // showing.
            int progress = (int) (current * 1.0f / max * 100);
            mProgressDialog.setProgress(progress);
        }
        Log.e(TAG, "onDownloadProgress: ");
    }

    @Override
    public void onDownloadError(Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, "onDownloadError: " + throwable.getMessage());
        }
    }
}
