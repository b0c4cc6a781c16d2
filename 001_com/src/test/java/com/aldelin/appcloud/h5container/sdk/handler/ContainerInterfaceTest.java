package com.aldelin.appcloud.h5container.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.webview.JsInterfaceWebView;
import com.aldelin.appcloud.h5container.sdk.webview.jsbridge.WVJBWebView;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.aldelin.appcloud.h5container.sdk.expand.SupportApiPageAndDeviceTest.answer;
import static com.aldelin.appcloud.h5container.sdk.expand.SupportApiPageAndDeviceTest.call;

/** Job 4 (part): ajax on the default namespace, the request made for the page and answered to it. */
@RunWith(RobolectricTestRunner.class)
public class ContainerInterfaceTest {

    private static JSONObject ajax(WebView web, String request) throws Exception {
        String before = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        call(web, "onAjaxRequest", "{\"data\":" + request + ",\"_dscbstub\":\"cb\"}");
        H5ContainerManagerTest.waitFor(() -> !before.equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript())));
        return new JSONObject(answer(web).getString("data"));
    }

    @Test
    public void ajaxRequestsAreMadeForThePageAndAnswered() throws Exception {
        H5ContainerManagerTest.initContainer();
        WebView web = new H5ContainerWebview(RuntimeEnvironment.getApplication());
        String host = "http://127.0.0.1:" + AppServer.PORT;
        JSONObject sent = ajax(web, "{\"url\":\"" + host + H5Api.H5APP + "/publish?packageName=ajax&versionName=1&versionCode=1\","
                + "\"method\":\"post\",\"data\":\"page data\",\"contentType\":\"text/plain\"}");
        assertEquals(200, sent.get("statusCode"));
        JSONObject got = ajax(web, "{\"url\":\"" + host + "/h5files/ajax_1.zip\"}");
        assertEquals("page data", got.get("responseText"));
        assertEquals("application/octet-stream", got.getJSONObject("headers").get("Content-type"));

        assertEquals(0, ajax(web, "{\"url\":\"http://127.0.0.1:1/none\"}").get("statusCode"));
    }

    /** The two other bridge views: one loads pages through its handler, the other injects its script. */
    @Test
    public void theOtherBridgeViewsLoadPagesAndInjectTheirScript() {
        WebView bridge = new WVJBWebView(RuntimeEnvironment.getApplication()) {
        };
        bridge.loadUrl("http://127.0.0.1/page.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/page.html", shadowOf(bridge).getLastLoadedUrl());

        WebView injecting = new JsInterfaceWebView(RuntimeEnvironment.getApplication()) {
        };
        injecting.addJavascriptInterface(new Object(), "native");
        assertTrue(shadowOf(injecting).getLastLoadedUrl().startsWith("javascript:"));
    }
}
