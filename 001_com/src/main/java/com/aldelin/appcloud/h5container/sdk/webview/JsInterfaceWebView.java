/*
 * Makes addJavascriptInterface run a script through loadUrl instead of registering the object. A
 * non-empty interface name leads to injectScript, which loads the javascript: URL from buildScript
 * and logs failures only when H5ContainerManager.IS_DEBUG is set.
 */
package com.aldelin.appcloud.h5container.sdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;

/**
 *
 * 重写addJavascriptInterface，改为注入脚本
 *
 */
public class JsInterfaceWebView extends WebView {


	@SuppressWarnings("deprecation")
	@Override
	public void addJavascriptInterface(Object obj, String interfaceName) {
		// A null or empty name skips injection; obj is never used in either case.
		if (TextUtils.isEmpty(interfaceName)) {
			return;
		}
		injectScript();
	}

	public boolean onJsPrompt(WebView view, String url, String message,
							  String defaultValue, JsPromptResult result) {
		try {
			// Every prompt is cancelled and true is returned, so no prompt dialog is shown; the
			// catch cancels again and returns false.
			result.cancel();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			result.cancel();
			return false;
		}
	}

	public void injectScript() {
		String jsStringCache = buildScript();
		try {
			if (!TextUtils.isEmpty(jsStringCache)) {
				this.loadUrl(jsStringCache);
			}
		} catch (Exception e) {
			if (H5ContainerManager.IS_DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 需要注入的js接口脚本
	 */
	private String buildScript() {
		StringBuilder script = new StringBuilder();
		// The javascript: prefix makes loadUrl run the body as script in the current page, wrapped
		// in an immediately invoked function.
		script.append("javascript:(function JsAddJavascriptInterface_(){");
		
		script.append("})()");
		return script.toString();
	}

	/**
	 * 禁止外部实例化
	 */
	protected JsInterfaceWebView(Context context) {
		// Protected, so only subclasses or same-package code can create instances.
		super(context);
	}
}
