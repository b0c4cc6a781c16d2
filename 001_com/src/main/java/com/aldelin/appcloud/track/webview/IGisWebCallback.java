package com.aldelin.appcloud.track.webview;

/** Told when the map page has loaded. */
public interface IGisWebCallback {
    void onPageFinished(String url);
}
