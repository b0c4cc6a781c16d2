/*
 * Drives the host's UI during an app update check. A spinner dialog is shown over the foreground
 * activity when the check starts, and each outcome callback dismisses it and passes a verdict to
 * an optional IUpgradeCallBack. Only hasUpdate reports that the host needs updating. No update, an
 * error, a user cancel and an ignored update all report hostNotNeedUpdate, and a plain no-update
 * also shows a toast.
 */
package com.aldelin.pat.replugin.callback;

import android.app.ProgressDialog;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GlobalActivityManager;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class AppCheckCallback implements CheckCallback {
    /**
     * Created in onCheckStart and dismissed by every outcome callback, so onCheckStart is expected
     * to run before them.
     */
    private ProgressDialog mProgressDialog;
    /**
     * May stay null; each callback checks it before forwarding.
     */
    private IUpgradeCallBack mUpgradeCallBack;

    public AppCheckCallback() {
    }

    public void setUpgradeCallBack(IUpgradeCallBack upgradeCallBack) {
        this.mUpgradeCallBack = upgradeCallBack;
    }

    public void onCheckStart() {
        this.mProgressDialog = new ProgressDialog(GlobalActivityManager.getInstance().foregroundActivity());
        // 0 is the spinner style.
        this.mProgressDialog.setProgressStyle(0);
        this.mProgressDialog.setMessage(Utils.getHostContext().getResources().getString(R.string.check_app_update_tip));
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        SafeDialogHandle.safeShowDialog(this.mProgressDialog);
    }

    public void hasUpdate(Update update) {
        SafeDialogHandle.safeDismissDialog(this.mProgressDialog);
        if (this.mUpgradeCallBack != null) {
            this.mUpgradeCallBack.hostNeedUpdate();
        }
    }

    public void noUpdate() {
        SafeDialogHandle.safeDismissDialog(this.mProgressDialog);
        ToastUtils.showToast(Utils.getHostContext(), Utils.getHostContext().getResources().getString(R.string.common_no_upate_tip));
        if (this.mUpgradeCallBack != null) {
            this.mUpgradeCallBack.hostNotNeedUpdate();
        }
    }

    /**
     * An error reaches the listener the same way as having no update, and the throwable is not
     * passed on.
     */
    public void onCheckError(Throwable thr) {
        SafeDialogHandle.safeDismissDialog(this.mProgressDialog);
        if (this.mUpgradeCallBack != null) {
            this.mUpgradeCallBack.hostNotNeedUpdate();
        }
    }

    public void onUserCancel() {
        SafeDialogHandle.safeDismissDialog(this.mProgressDialog);
        if (this.mUpgradeCallBack != null) {
            this.mUpgradeCallBack.hostNotNeedUpdate();
        }
    }

    public void onCheckIgnore(Update update) {
        SafeDialogHandle.safeDismissDialog(this.mProgressDialog);
        if (this.mUpgradeCallBack != null) {
            this.mUpgradeCallBack.hostNotNeedUpdate();
        }
    }
}
