/*
 * Sends one reply to a page request. respond wraps the data in a BridgeMessage whose responseId is
 * the page's callbackId and passes it to WVJBWebView.dispatchResponse, and each call sends a
 * separate reply.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

class WebViewResponseCallback implements WVJBWebView.ResponseCallback {
    final WVJBWebView webView;
    final String callbackId;

    WebViewResponseCallback(WVJBWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    @Override
    public void respond(Object data) {
        // The inner BridgeMessage class needs an enclosing WVJBWebView instance, so it is created
        // through webView.new.
        WVJBWebView.BridgeMessage msg = webView.new BridgeMessage();
        msg.responseId = callbackId;
        msg.responseData = data;
        WVJBWebView.dispatchResponse(webView, msg);
    }
}
