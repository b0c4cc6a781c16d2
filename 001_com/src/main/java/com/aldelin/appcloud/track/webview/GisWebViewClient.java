package com.aldelin.appcloud.track.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The map page's client: tells the registered callback when the page has loaded.
 */
public class GisWebViewClient extends WebViewClient {
    private IGisWebCallback gisWebCallback;

    public void setGisWebCallback(IGisWebCallback gisWebCallback) {
        this.gisWebCallback = gisWebCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (gisWebCallback != null) {
            gisWebCallback.onPageFinished(url);
        }
    }
}
