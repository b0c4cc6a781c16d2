/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): shows a download's progress; returns the callback the download reports to.
 */
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

public abstract class DownloadNotifier {
    protected Update update;
    protected UpdateBuilder builder;

    public final void setUpdate(Update update, UpdateBuilder builder) {
        this.update = update;
        this.builder = builder;
    }

    public abstract DownloadCallback create(Update update, Activity activity);

    public final void restartDownload() {
        builder.download(update);
    }
}
