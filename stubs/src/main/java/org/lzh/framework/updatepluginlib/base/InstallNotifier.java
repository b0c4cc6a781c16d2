/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the dialog that offers to install a downloaded update.
 */
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

import java.io.File;

public abstract class InstallNotifier {
    protected Update update;
    protected UpdateBuilder builder;
    protected File file;
    private Dialog dialog;

    public final void setUpdate(Update update, UpdateBuilder builder, File file) {
        this.update = update;
        this.builder = builder;
        this.file = file;
    }

    public abstract Dialog create(Activity activity);

    public final Dialog show(Activity activity) {
        dialog = create(activity);
        SafeDialogHandle.safeShowDialog(dialog);
        return dialog;
    }

    public final void sendToInstall() {
        SafeDialogHandle.safeDismissDialog(dialog);
        builder.install(update, file);
    }

    public final void sendUserCancel() {
        SafeDialogHandle.safeDismissDialog(dialog);
        builder.getCheckCallback().onUserCancel();
    }

    /** Installs at the next check: the file stays and is found again by its md5. */
    public final void sendCheckLater() {
        SafeDialogHandle.safeDismissDialog(dialog);
    }
}
