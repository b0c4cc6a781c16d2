package com.aldelin.appcloud.h5container.sdk.containerview;

import android.content.Context;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * The X5 WebView's counterpart of ContainerDownloadListener.
 */
public class ContainerDownloadListener4X5 implements DownloadListener {
    private final Context context;

    public ContainerDownloadListener4X5(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ContainerDownloadListener.open(context, url);
    }
}
