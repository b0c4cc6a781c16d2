package com.aldelin.appcloud.h5container.sdk.containerview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link that the page can't show (a download) is handed to the system, which opens or saves it.
 */
public class ContainerDownloadListener implements DownloadListener {
    private final Context context;

    public ContainerDownloadListener(Context context) {
        this.context = context;
    }

    static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        open(context, url);
    }
}
