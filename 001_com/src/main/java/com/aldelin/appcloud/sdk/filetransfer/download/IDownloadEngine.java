package com.aldelin.appcloud.sdk.filetransfer.download;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;

interface IDownloadEngine {
    void startDownload(DownloadRequest downloadRequest);
}
