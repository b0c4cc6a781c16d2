/*
 * Answers '_hasNativeMethod' with true when a handler is registered under the given name. When the
 * page sent no callbackId, callback is null.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

class HasNativeMethodHandler implements WVJBWebView.MessageHandler {
    final WVJBWebView webView;
    HasNativeMethodHandler(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(Object data, WVJBWebView.ResponseCallback callback) {
        callback.respond(webView.messageHandlers.get(data) != null);
    }
}
