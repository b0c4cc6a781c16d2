/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): downloads the update's file (run off the main thread) and reports progress.
 */
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

public abstract class DownloadWorker {
    private DownloadCallback callback;

    public final void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /** Writes url's content to target. */
    public abstract void download(String url, File target) throws Exception;

    protected final void sendDownloadProgress(long current, long total) {
        if (callback != null) callback.onDownloadProgress(current, total);
    }
}
