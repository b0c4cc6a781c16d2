/*
 * Builds a full-size GisWebView inside this layout and configures it for a script-driven page:
 * JavaScript, DOM storage, geolocation, file access and third-party cookies are on, mixed content
 * and saved form data are off. The view is given its own GisWebViewClient and GisWebChromeClient,
 * and regGisWebCallback forwards a callback to that client. The layout itself is built on the
 * application context, while the web view and the JavaScript bridge use the caller's context.
 */
package com.aldelin.appcloud.track.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.aldelin.appcloud.track.sdk.TraceManagerImpl;

/**
 * 轨迹 UI
 */
public class GisWebPage extends RelativeLayout {

    private GisWebView mWebView;
    private GisWebViewClient gisWebViewClient;
    /**
     * Caller's original context; init() reads it, so it must be set before init() runs.
     */
    private Context mUserContext;

    public GisWebPage(Context context) {
        super(context.getApplicationContext());
        mUserContext = context;
        init();
    }

    public GisWebPage(Context context, AttributeSet attr) {
        super(context.getApplicationContext(), attr);
        mUserContext = context;
        init();
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Guards against a missing trace config; the debugging switch applies to every WebView
            // in the process, not just this one.
            if (TraceManagerImpl.getInstance().getTraceConfig() != null && TraceManagerImpl.getInstance().getTraceConfig().isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView = new GisWebView(mUserContext);
        mWebView.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        addView(mWebView, relativeParams);
        gisWebViewClient = new GisWebViewClient();
        mWebView.setWebViewClient(gisWebViewClient);
        mWebView.setWebChromeClient(new GisWebChromeClient());
        // 关闭安全浏览
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > 10) {
            webSettings.setDisplayZoomControls(false);
        }
        // 启用html5
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);

        webSettings.setAllowFileAccess(true);
        // Android 4.1以后，用户必须使用setAllowFileAccessFromFileURLs和setAllowUniversalAccessFromFileURLs指定允许访问，方法的默认值也都为false。
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            // Pages loaded from file URLs may read other file URLs but get no universal
            // cross-origin access.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The user agent comes from GisWebView, so pages can tell this container apart.
        webSettings.setUserAgentString(mWebView.getUserAgentEx());
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // 添加 js是调
        if (mUserContext instanceof Activity) {
            // Page scripts reach the bridge as window.gisNativeInterface, and only when the page
            // was created with an Activity context.
            mWebView.addJavascriptInterface(new GisForJsInterface(), "gisNativeInterface");
        }
    }

    public GisWebView getWebView() {
        return mWebView;
    }

    public void regGisWebCallback(IGisWebCallback gisWebCallback) {
        // Calls before init() has created the client are dropped without effect.
        if (gisWebViewClient != null) {
            gisWebViewClient.setGisWebCallback(gisWebCallback);
        }
    }


}
