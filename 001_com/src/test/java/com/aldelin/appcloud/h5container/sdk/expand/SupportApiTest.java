package com.aldelin.appcloud.h5container.sdk.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** Job 4 (part): JS abilities called through the bridge the way a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SupportApiTest {

    static H5ContainerWebview webView;

    static JSONObject call(String method, String args) throws Exception {
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, method, args));
    }

    static void open() throws Exception {
        H5ContainerManagerTest.initContainer();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        webView = new H5ContainerWebview(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(webView);
    }

    @Test
    public void keyValueAndDeviceInfoAnswerThroughTheSupportNamespace() throws Exception {
        open();
        call("support.setKV", "{\"data\":{\"key\":\"k\",\"value\":\"v1\"}}");
        assertEquals("v1", call("support.getKV", "{\"data\":{\"key\":\"k\"}}").get("data"));
        call("support.removeKV", "{\"data\":{\"key\":\"k\"}}");
        assertTrue(call("support.getKV", "{\"data\":{\"key\":\"k\",\"defValue\":\"none\"}}").opt("data").toString().contains("none"));

        // the SIM's number
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        JSONObject device = call("support.getDeviceInfo", "{\"data\":{}}");
        assertEquals("13912345678", device.getJSONObject("data").get("phoneNum"));
    }

    @Test
    public void gotoUrlOnTheDefaultNamespaceLoadsTheUrlInTheContainer() throws Exception {
        open();
        call("gotoUrl", "{\"data\":\"https://h5app.local/demo/index.html\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("https://h5app.local/demo/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
