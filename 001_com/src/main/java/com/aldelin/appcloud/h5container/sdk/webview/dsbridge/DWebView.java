package com.aldelin.appcloud.h5container.sdk.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView with the JS bridge: objects added with addJavascriptObject answer the page's
 * calls under their namespace.
 */
public class DWebView extends WebView {

    private final JsBridge bridge;

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        bridge = new JsBridge(new JsBridge.Evaluator() {
            @Override
            public void evaluate(String script) {
                evaluateJavascript(script, null);
            }
        });
        addJavascriptInterface(bridge, JsBridge.BRIDGE_NAME);
    }

    public void addJavascriptObject(Object object, String namespace) {
        bridge.add(object, namespace);
    }

    public void removeJavascriptObject(String namespace) {
        bridge.remove(namespace);
    }
}
