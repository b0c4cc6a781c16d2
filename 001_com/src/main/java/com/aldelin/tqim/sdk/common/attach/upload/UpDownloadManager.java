/*
 * Process-wide entry point for file transfer. It delegates each upload and download to one
 * OssUpDownloader, created together with the single instance.
 */
package com.aldelin.tqim.sdk.common.attach.upload;

import com.aldelin.tqim.sdk.common.attach.upload.impl.OssUpDownloader;

import java.io.File;

import okhttp3.Call;

public class UpDownloadManager implements UpDownloader {

    private static final String TAG = "UpDownloadManager";
    private final UpDownloader mUpDownloader;


    public static UpDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so only one
     * manager is ever built.
     */
    private static class SingletonHolder {
        private static final UpDownloadManager INSTANCE = new UpDownloadManager();
    }

    private UpDownloadManager() {
        mUpDownloader = new OssUpDownloader();
    }

    @Override
    public Call uploadFile(File file, UploadListener uploadListener) {
        return mUpDownloader.uploadFile(file, uploadListener);
    }

    @Override
    public Call downloadFile(String url, String toPath, DownloadListener downloadListener) {
        return mUpDownloader.downloadFile(url, toPath, downloadListener);
    }


}
