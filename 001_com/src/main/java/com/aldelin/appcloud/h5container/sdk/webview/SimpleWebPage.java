/*
 * Builds a RelativeLayout holding one full-size UserAgentWebView and configures it in init. The
 * view gets a white background, JsWebViewClient and JsWebChromeClient, JavaScript, DOM storage and
 * geolocation, and the user agent from getUserAgentEx. Callers reach the configured view through
 * getWebView.
 */
package com.aldelin.appcloud.h5container.sdk.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.aldelin.appcloud.lib.common.utils.Utils;

public class SimpleWebPage  extends RelativeLayout {

	private UserAgentWebView mWebView ;
	private Context mUserContext;

	public SimpleWebPage(Context context) {
		// The layout itself uses the application context, while the caller's context is kept in
		// mUserContext and used to build the WebView.
		super(context.getApplicationContext());
		mUserContext = context;
		init();
	}

	public SimpleWebPage(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		mUserContext = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		
		// Remote debugging of web contents is turned on only on KitKat or later and only when
		// Utils.isDebug() is true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Utils.isDebug()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		LayoutParams rootView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebView = new UserAgentWebView(mUserContext);
		mWebView.setBackgroundDrawable(new ColorDrawable(0xffffffff));

		addView(mWebView, rootView);
		mWebView.setWebViewClient(new JsWebViewClient());
		mWebView.setWebChromeClient(new JsWebChromeClient());

		WebSettings ws = mWebView.getSettings();
		ws.setBuiltInZoomControls(true);
		// API 11 and later hide the on-screen zoom buttons, while pinch zoom stays on through
		// setBuiltInZoomControls.
		if (Build.VERSION.SDK_INT > 10) {
		    ws.setDisplayZoomControls(false);
		}
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		ws.setAppCacheEnabled(false);

		ws.setAllowFileAccess(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// file: pages may read other file: URLs but get no access to other origins.
			ws.setAllowFileAccessFromFileURLs(true);
			ws.setAllowUniversalAccessFromFileURLs(false);
		}

		ws.setSavePassword(false);
		ws.setSaveFormData(false);

		ws.setUserAgentString(mWebView.getUserAgentEx());

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// HTTP resources inside HTTPS pages are blocked, and third-party cookies are accepted
			// for this view only.
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}

		if (mUserContext instanceof Activity){
		}
	}

	public WebView getWebView(){
		return mWebView;
	}


}
