/*
 * Handles '_closePage'. The page closes through onBackPressed unless a close listener exists and
 * returns false; the view's context must be an Activity, or the cast throws.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

import android.app.Activity;

class ClosePageHandler implements WVJBWebView.MessageHandler {
    final WVJBWebView webView;

    ClosePageHandler(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(Object data, WVJBWebView.ResponseCallback callback) {
        if (webView.closeListener == null || webView.closeListener.onClose()) {
            Activity activity = (Activity) webView.getContext();
            activity.onBackPressed();
        }
    }
}
