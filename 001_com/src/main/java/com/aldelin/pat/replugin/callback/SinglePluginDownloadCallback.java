/*
 * Shows a horizontal 0 to 100 progress dialog on the foreground activity when a download starts,
 * moves it as bytes arrive, and dismisses it on install success, install failure or download
 * failure. A successful install also shows a toast with the APK's label followed by a success
 * message. All callbacks share the dialog field, so onDownloadStart must run first for any
 * progress to appear, and a second start replaces the reference.
 */
package com.aldelin.pat.replugin.callback;

import android.app.ProgressDialog;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ApkUtil;
import com.aldelin.pat.uitls.GlobalActivityManager;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class SinglePluginDownloadCallback implements PluginSingleDownloadCallback {
    private ProgressDialog mProgressDialog;

    @Override
    public void onDownloadStart(Plugin update) {
        mProgressDialog = new ProgressDialog(GlobalActivityManager.getInstance().foregroundActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        SafeDialogHandle.safeShowDialog(mProgressDialog);
    }

    /**
     * Does nothing, so the dialog stays open through installation until an install callback closes
     * it.
     */
    @Override
    public void onDownloadComplete(Plugin update) {

    }

    @Override
    public void onInstallComplete(PluginInfo plugin) {
        if (plugin != null) {
            Log.e("PluginDownload", plugin.getName() + " onInstallComplete: ");
            //安装完成
            String apkLabel = ApkUtil.getApkLabel(plugin.getApkFile().getAbsolutePath());
            ToastUtils.showShortToast(apkLabel + Utils.getHostContext().getResources().getString(R.string.plugin_install_suc_tip));
        }
        // The dialog is closed whether or not plugin is null.
        SafeDialogHandle.safeDismissDialog(mProgressDialog);
    }

    @Override
    public void onInstallError() {
        SafeDialogHandle.safeDismissDialog(mProgressDialog);
    }

    @Override
    public void onDownloadProgress(Plugin update, long current, long total) {
        // Progress is ignored before the dialog exists and after it has been dismissed.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        // Float percentage: 300 of 1200 bytes gives 0.25 * 100 = 25.
        int progress = (int) (current * 1.0f / total * 100);
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void onDownloadError(Throwable t) {
        SafeDialogHandle.safeDismissDialog(mProgressDialog);
    }
}
