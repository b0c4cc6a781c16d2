/*
 * Adds user feedback to the update check callbacks, calling the superclass first in each override.
 * When a check starts it shows the dialog given to setUpgradeCallBack, or a toast if there is
 * none. When the check finds no update or fails, it dismisses that dialog, tells the
 * IUpgradeCallBack that no update is needed and shows a toast for the matching case.
 * setUpgradeCallBack has to be called before the check starts for the dialog to appear.
 */
package com.aldelin.pat.replugin.callback;

import android.app.ProgressDialog;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class PluginUpdateCallback extends DefaultPluginCheckCallback {
    private ProgressDialog mProgressDialog;
    private IUpgradeCallBack mUpgradeCallBack;

    /**
     * Both arguments may be null; each override checks them before use.
     */
    public void setUpgradeCallBack(IUpgradeCallBack upgradeCallBack, ProgressDialog dialog) {

        mUpgradeCallBack = upgradeCallBack;
        mProgressDialog = dialog;
    }

    @Override
    public void onCheckStart() {
        super.onCheckStart();
        if (mProgressDialog != null){
            SafeDialogHandle.safeShowDialog(mProgressDialog);
        }else {
            ToastUtils.showToast(Utils.getHostContext(), Utils.getHostContext().getResources().getString(R.string.update_checking_tip));
        }
    }

    @Override
    public void noUpdate() {
        super.noUpdate();
        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);
        }
        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNotNeedUpdate();
        }
        // This toast is shown whether or not a dialog was used.
        ToastUtils.showToast(Utils.getHostContext(), Utils.getHostContext().getResources().getString(R.string.common_no_upate_tip));
    }

    @Override
    public void onCheckError(Throwable throwable) {
        super.onCheckError(throwable);
        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);
        }
        if (mUpgradeCallBack != null){
            // A failed check is reported to the callback the same way as finding no update.
            mUpgradeCallBack.pluginNotNeedUpdate();
        }
        ToastUtils.showToast(Utils.getHostContext(), Utils.getHostContext().getResources().getString(R.string.update_check_error_tip));
    }
}
