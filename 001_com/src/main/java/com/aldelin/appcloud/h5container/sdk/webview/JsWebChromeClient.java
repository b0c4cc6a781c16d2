package com.aldelin.appcloud.h5container.sdk.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The plain page's chrome client: a prompt in a JsInterfaceWebView is answered by that view.
 */
public class JsWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (view instanceof JsInterfaceWebView) {
            return ((JsInterfaceWebView) view).onJsPrompt(view, url, message, defaultValue, result);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
