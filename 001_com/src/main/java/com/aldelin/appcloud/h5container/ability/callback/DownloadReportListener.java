/*
 * Listener that receives a DownloadReport when a download starts and when it finishes, plus
 * progress updates with size, total and the target file.
 */
package com.aldelin.appcloud.h5container.ability.callback;

import com.aldelin.appcloud.h5container.ability.model.DownloadReport;

import java.io.File;

public interface DownloadReportListener {
    void onDownloadFinish(DownloadReport downloadReport);

    void onDownloadStart(DownloadReport downloadReport);

    void onProgress(float progress, long size, long total, File file);
}
