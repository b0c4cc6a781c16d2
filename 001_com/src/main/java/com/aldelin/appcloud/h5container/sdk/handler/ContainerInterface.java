/*
 * Holds the methods a page calls through the JavaScript bridge. gotoUrl posts a LoadUrlEvent on
 * the event bus for whichever container is attached. onAjaxRequest passes the request JSON and a
 * completion handler to AjaxHandler, which replies through that handler.
 */
package com.aldelin.appcloud.h5container.sdk.handler;

import android.webkit.JavascriptInterface;

import com.aldelin.appcloud.h5container.sdk.eventbus.LoadUrlEvent;
import com.aldelin.appcloud.h5container.sdk.webview.dsbridge.CompletionHandler;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;

import org.json.JSONObject;

/**
 * H5容器交互定义接口
 */

public class ContainerInterface {

    @JavascriptInterface
    public void gotoUrl(Object url) {
        LoadUrlEvent loadUrlEvent = new LoadUrlEvent();
        // The argument is cast, so a value that is not a string throws ClassCastException.
        loadUrlEvent.url = (String) url;
        EventDispatchManager.instance().postEvent(loadUrlEvent);
    }

    @JavascriptInterface
    public void onAjaxRequest(Object requestData, CompletionHandler completionHandler) {
        AjaxHandler.onAjaxRequest((JSONObject) requestData, completionHandler);
    }

    private boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
