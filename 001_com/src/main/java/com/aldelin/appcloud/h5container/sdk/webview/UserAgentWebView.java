/*
 * A WebView that calls WebViewResourceHelper.addChromeResourceIfNeeded on construction and exposes
 * the default user agent through getUserAgentEx. It reads the agent once and caches it for all
 * instances.
 */
package com.aldelin.appcloud.h5container.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.sdk.utils.WebViewResourceHelper;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class UserAgentWebView extends WebView {

	// This value is static, so the first instance that calls getUserAgentEx fixes it for later
	// instances, even if their settings differ.
	private static String cachedUserAgent;

	public UserAgentWebView(Context context) {
		this(context, null);
	}

	public UserAgentWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebViewResourceHelper.addChromeResourceIfNeeded(context);
	}

	public String getUserAgentEx() {
		if (cachedUserAgent == null) {
			WebSettings ws = getSettings();
			cachedUserAgent = ws.getUserAgentString();
		}
		return cachedUserAgent;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}
}
