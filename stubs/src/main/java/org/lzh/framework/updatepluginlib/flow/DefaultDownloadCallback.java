/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): a download callback that does nothing.
 */
package org.lzh.framework.updatepluginlib.flow;

import org.lzh.framework.updatepluginlib.base.DownloadCallback;

import java.io.File;

public class DefaultDownloadCallback implements DownloadCallback {
    public void onDownloadStart() {
    }

    public void onDownloadComplete(File file) {
    }

    public void onDownloadProgress(long current, long total) {
    }

    public void onDownloadError(Throwable t) {
    }

    public void postForInstall(File file) {
    }
}
