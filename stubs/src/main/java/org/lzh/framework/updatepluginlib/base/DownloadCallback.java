/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the host's callback for one download.
 */
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadComplete(File file);

    void onDownloadProgress(long current, long total);

    void onDownloadError(Throwable t);

    /** The checked file is about to be installed. */
    void postForInstall(File file);
}
