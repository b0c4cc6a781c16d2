package com.aldelin.appcloud.h5container.ability.model;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadResult;

/**
 * The files a download ability fetched and those it failed on.
 */
public class DownloadReport extends DownloadResult {
}
