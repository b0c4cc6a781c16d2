/*
 * WebView subclass that asks WebViewResourceHelper to add resources when needed, once on every
 * construction. It also caches the default user agent string once per process so that GisWebPage
 * can reuse it.
 */
package com.aldelin.appcloud.track.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GisWebView extends WebView {
    /**
     * Static, so the default agent read from the first instance is returned to every later
     * instance.
     */
    private static String sUserAgent;

    public GisWebView(Context context) {
        this(context, null);
    }

    public GisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewResourceHelper.addChromeResourceIfNeeded(context);
    }

    public GisWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebViewResourceHelper.addChromeResourceIfNeeded(context);
    }

    public String getUserAgentEx() {
        if (sUserAgent == null) {
            WebSettings ws = getSettings();
            sUserAgent = ws.getUserAgentString();
        }
        return sUserAgent;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

}
