/*
 * Gives the update library's CheckNotifier the app's update dialog. Its confirm button sends a
 * download request and both other buttons send a user cancel. The inherited update field supplies
 * the found version to the dialog.
 */
package com.aldelin.pat.replugin.callback;

import android.app.Activity;
import android.app.Dialog;

import com.aldelin.pat.uitls.DialogUtils;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;

public class UpdateNotifier extends CheckNotifier {

    @Override
    public Dialog create(final Activity activity) {
        return DialogUtils.showAppUpdateDialog(activity, (v) -> {
            sendDownloadRequest();
        }, (v) -> {
            sendUserCancel();
        }, (v) -> {
            sendUserCancel();
        }, update);
    }
}
