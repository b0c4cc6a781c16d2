package com.aldelin.appcloud.h5container.sdk.expand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.upgrade.manager.AbilityManagerActivity;
import com.aldelin.appcloud.sdk.h5container.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4 (part): page settings and title bar, fingerprint, contacts and trace, called as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SupportApiPageAndDeviceTest {

    private Activity page;
    private WebView webView;
    /** Every answer handed to the page, in order. */
    private final List<String> scripts = new ArrayList<>();

    /** What the page's window._dsbridge.call does; the synchronous answer. */
    public static JSONObject call(WebView web, String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, method, args));
    }

    /** The last answer handed to the page's callback (cb("{json}")). */
    public static JSONObject answer(WebView web) throws Exception {
        ShadowLooper.idleMainLooper();
        String js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        return new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(");")) + "]").getString(0));
    }

    /** The container set up as the app does, a container page on top holding the web view. */
    private void open() throws Exception {
        H5ContainerManagerTest.initContainer();
        page = Robolectric.buildActivity(AbilityManagerActivity.class).setup().get();
        webView = new H5ContainerWebview(page) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
                super.evaluateJavascript(script, resultCallback);
            }
        };
    }

    @Test
    public void pageSettingsAreKeptAndTheTitleBarFollowsThePage() throws Exception {
        open();
        call(webView, "support.setExtraUserAgent", "{\"data\":{\"extraUserAgent\":\"demo/1\"}}");
        assertEquals("demo/1", call(webView, "support.getExtraUserAgent", "{}").get("data"));
        call(webView, "support.setIsFullScreen", "{\"data\":{\"isFullScreen\":true}}");
        assertEquals(true, call(webView, "support.getIsFullScreen", "{}").get("data"));
        call(webView, "support.setStatusBarColor", "{\"data\":{\"statusBarColor\":\"#FF336699\"}}");
        assertEquals("#ff336699", call(webView, "support.getStatusBarColor", "{}").get("data"));

        call(webView, "support.setCurrentTitleBar", "{\"data\":{\"navigationBarTitleText\":\"Demo\","
                + "\"navigationBarTextStyle\":\"black\",\"navigationBackButton\":true},\"_dscbstub\":\"cb\"}");
        call(webView, "support.setCurrentTitleBarColor", "{\"data\":{\"frontColor\":\"#FF0000\"},\"_dscbstub\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("Demo", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_back).getVisibility());

        call(webView, "support.setCurrentTitleBarStyle", "{\"data\":{\"navigationStyle\":\"custom\"},\"_dscbstub\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.findViewById(R.id.rl_title_bar).getVisibility());
    }

    @Test
    public void fingerprintIsCheckedOnceTheDeviceHasOne() throws Exception {
        open();
        call(webView, "support.isSupportFingerPrint", "{\"_dscbstub\":\"cb\"}");
        assertEquals(false, answer(webView).get("data"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        call(webView, "support.isEnrolledFingerprints", "{\"_dscbstub\":\"cb\"}");
        assertEquals(true, answer(webView).get("data"));

        call(webView, "support.callFingerPrint", "{\"data\":{\"limit\":3},\"_dscbstub\":\"cb\"}");
        assertEquals("onStart", answer(webView).get("data"));
        scripts.clear();
        fingerprints.authenticationFails(); // tries are left: the call goes on
        assertEquals("Failed", answer(webView).get("data"));
        assertEquals(1, scripts.size());
        fingerprints.authenticationSucceeds();
        assertEquals(0, answer(webView).get("data"));
    }

    @Test
    public void contactsAreReadAndAddedThroughTheResolver() throws Exception {
        open();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        phones.setResults(new Object[][]{{"Li Lei", "13800000000"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);

        call(webView, "support.getContactsInfo", "{\"_dscbstub\":\"cb\"}");
        JSONObject first = new JSONArray(answer(webView).getString("data")).getJSONObject(0);
        assertEquals("Li Lei", first.get("name"));
        assertEquals("13800000000", first.get("phone"));

        call(webView, "support.searchContactByName", "{\"data\":{\"name\":\"Li\"},\"_dscbstub\":\"cb\"}");
        assertEquals("[]", answer(webView).get("data"));
        assertArrayEquals(new String[]{"%Li%"}, phones.selectionArgs);

        call(webView, "support.addContact", "{\"data\":{\"name\":\"Han\",\"number\":\"139\"},\"_dscbstub\":\"cb\"}");
        assertEquals("success", answer(webView).get("data"));
        assertEquals(3, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
    }

    /** The host's BuildConfig has no useTQTrace flag, so the trace module is off. */
    @Test
    public void traceIsOffAsTheHostsFlagsSay() throws Exception {
        open();
        assertEquals(false, call(webView, "support.isTraceStart", "{}").get("data"));
        call(webView, "support.initTraceService", "{\"data\":{},\"_dscbstub\":\"cb\"}");
        call(webView, "support.startTrace", "{\"data\":{},\"_dscbstub\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
