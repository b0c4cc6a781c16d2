package com.aldelin.appcloud.h5container.sdk.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView with the JS bridge (the X5 view falls back to the system WebView when its core is
 * not loaded).
 */
public class DWebViewX5 extends WebView {

    private final JsBridge bridge;

    public DWebViewX5(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DWebViewX5(Context context, AttributeSet attrs) {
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
