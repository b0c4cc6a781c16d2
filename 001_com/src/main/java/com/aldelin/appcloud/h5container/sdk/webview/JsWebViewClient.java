package com.aldelin.appcloud.h5container.sdk.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The plain page's client: links open inside the same view.
 */
public class JsWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
