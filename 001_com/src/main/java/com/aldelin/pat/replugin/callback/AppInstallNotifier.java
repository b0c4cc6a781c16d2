/*
 * Builds the install prompt through DialogUtils, wiring its three buttons to install now, user
 * cancel and check later, and passing along the pending update.
 */
package com.aldelin.pat.replugin.callback;

import android.app.Activity;
import android.app.Dialog;

import com.aldelin.pat.uitls.DialogUtils;

import org.lzh.framework.updatepluginlib.base.InstallNotifier;

public class AppInstallNotifier extends InstallNotifier {

    @Override
    public Dialog create(Activity activity) {
        return DialogUtils.showAppInstallDialog(activity,
                (v -> sendToInstall()),
                (v -> sendUserCancel()),
                (v -> sendCheckLater()),
                update);
    }
}
