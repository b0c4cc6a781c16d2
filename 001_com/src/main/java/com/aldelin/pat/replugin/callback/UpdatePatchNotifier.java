/*
 * Shows the same app update dialog, but confirming calls sendDiffPatchDownloadRequest instead of
 * sendDownloadRequest. The other two buttons send a user cancel, and the inherited update field
 * supplies the found version to the dialog.
 */
package com.aldelin.pat.replugin.callback;

import android.app.Activity;
import android.app.Dialog;

import com.aldelin.pat.uitls.DialogUtils;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;

public class UpdatePatchNotifier extends CheckNotifier {

    @Override
    public Dialog create(final Activity activity) {
        return DialogUtils.showAppUpdateDialog(activity, (v) -> {
            sendDiffPatchDownloadRequest();
        }, (v) -> {
            sendUserCancel();
        }, (v) -> {
            sendUserCancel();
        }, update);
    }
}
