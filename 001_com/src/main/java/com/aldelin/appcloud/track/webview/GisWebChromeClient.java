package com.aldelin.appcloud.track.webview;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * The map page's chrome client: lets the page use the location, as its settings enable.
 */
public class GisWebChromeClient extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
