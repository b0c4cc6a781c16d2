package com.aldelin.appcloud.h5container.ability.model;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;

/**
 * The files a page asks to download: file name to URL.
 */
public class DownloadInfo extends DownloadRequest {
}
