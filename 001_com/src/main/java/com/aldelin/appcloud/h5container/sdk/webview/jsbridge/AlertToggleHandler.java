/*
 * Handles the bridge call '_disableJavascriptAlertBoxSafetyTimeout' by casting its data to
 * Boolean. A null or non-boolean payload throws, and handleIncomingMessage catches that.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

class AlertToggleHandler implements WVJBWebView.MessageHandler {
    final WVJBWebView webView;
    AlertToggleHandler(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(Object data, WVJBWebView.ResponseCallback callback) {
        webView.setAlertBoxDisabled((Boolean) data);
    }
}
