/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the dialog that offers a found update; its buttons call the send* methods.
 */
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public abstract class CheckNotifier {
    protected Update update;
    protected UpdateBuilder builder;
    private Dialog dialog;

    public final void setUpdate(Update update, UpdateBuilder builder) {
        this.update = update;
        this.builder = builder;
    }

    public abstract Dialog create(Activity activity);

    public final Dialog show(Activity activity) {
        dialog = create(activity);
        SafeDialogHandle.safeShowDialog(dialog);
        return dialog;
    }

    public final void sendDownloadRequest() {
        SafeDialogHandle.safeDismissDialog(dialog);
        builder.download(update);
    }

    /** The user takes the update found by the diff-patch check: downloaded the same way. */
    public final void sendDiffPatchDownloadRequest() {
        sendDownloadRequest();
    }

    public final void sendUserCancel() {
        SafeDialogHandle.safeDismissDialog(dialog);
        builder.getCheckCallback().onUserCancel();
    }

    public final void sendUserIgnore() {
        SafeDialogHandle.safeDismissDialog(dialog);
        builder.getCheckCallback().onCheckIgnore(update);
    }
}
