/*
 * Transfer backend contract: each method starts a transfer, reports progress through the listener
 * and returns its OkHttp Call.
 */
package com.aldelin.tqim.sdk.common.attach.upload;

import java.io.File;

import okhttp3.Call;

/**
 * UpDownloaderType
 * {@link UpDownloaderTypeEnum}
  */
public interface UpDownloader {
    Call uploadFile(File file, UploadListener uploadListener);
    Call downloadFile(String url,String toPath, DownloadListener downloadListener);

}
