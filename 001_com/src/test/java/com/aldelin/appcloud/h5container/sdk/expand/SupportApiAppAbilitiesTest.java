package com.aldelin.appcloud.h5container.sdk.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.pat.StartFlow;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Job 4: location, auth code and share, and splash abilities, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SupportApiAppAbilitiesTest {

    /** A page in a container web view, calling abilities through window._dsbridge. */
    static class Page {
        private final WebView web;
        private int calls;
        private String seen;

        Page(WebView web) {
            this.web = web;
        }

        /** What the page's window._dsbridge.call does; the callback's name. */
        String send(String method, String data) throws Exception {
            Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            String cb = "cb" + (++calls);
            call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
            return cb;
        }

        /** The next answer the page's callback gets. */
        JSONObject answer(String cb) throws Exception {
            StartFlow.await(() -> {
                String js = shadowOf(web).getLastEvaluatedJavascript();
                return js != null && js != seen && js.contains(cb + "(");
            });
            String js = seen = shadowOf(web).getLastEvaluatedJavascript();
            String quoted = js.substring(js.indexOf(cb + "(") + cb.length() + 1, js.lastIndexOf(");"));
            return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        }

        JSONObject ask(String method, String data) throws Exception {
            return answer(send(method, data));
        }
    }

    private Page page;

    private String send(String method, String data) throws Exception {
        return page.send(method, data);
    }

    private JSONObject answer(String cb) throws Exception {
        return page.answer(cb);
    }

    private JSONObject ask(String method, String data) throws Exception {
        return page.ask(method, data);
    }

    private Application open() throws Exception {
        H5ContainerManagerTest.initContainer();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebView web = new H5ContainerWebview(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(web);
        page = new Page(web);
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void locationAnswersOnceOrUntilStopped() throws Exception {
        Application app = open();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String once = send("support.getLocation", "{\"isLoop\":false}");
        Robolectric.buildService(com.aldelin.appcloud.trace.service.GDLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        fix(app, 42.26);
        assertEquals(42.26, answer(once).getJSONObject("data").getDouble("latitude"), 0.01);

        // one page asks once, another follows until stopped: the same fix reaches both
        send("support.getLocation", "{\"isLoop\":false}");
        String loop = send("support.getLocation", "{\"isLoop\":true}");
        fix(app, 42.27);
        assertEquals(42.27, answer(loop).getJSONObject("data").getDouble("latitude"), 0.01);
        send("support.stopGetLocation", "{}");
        assertEquals(-2, answer(loop).getInt("code"));
    }

    private static void fix(Context app, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(118.9);
        fix.setTime(System.currentTimeMillis());
        // past the location client's interval on the device's clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The app leaves platform authorization off: the code is made here, for the configured user. */
    @Test
    public void authCodeIsLocalAndShareOpensTheShareSheet() throws Exception {
        Application app = open();
        H5ContainerConfig.setAuthorTokenConfig(null, null, null, null, "sample_user");
        JSONObject auth = ask("support.getAuthCode", "\"key\"").getJSONObject("data");
        assertEquals("sample_user", auth.getString("userId"));
        assertEquals(36, auth.getString("authCode").length());

        assertEquals("success", ask("support.share", "{\"contentType\":\"text\",\"text\":\"hello\"}").get("data"));
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals("hello", ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        File file = new File(app.getCacheDir(), "a.pdf");
        Files.write(file.toPath(), new byte[] {1});
        send("support.share", "{\"shareType\":\"weChat\",\"path\":\"" + file + "\"}");
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("content", ((android.net.Uri) toWeChat.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /** The app has no splash page of the container; a new splash image is still fetched. */
    @Test
    public void splashImageIsFetchedAndTheSplashAnswers() throws Exception {
        open();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + AppServer.PORT + H5Api.FILES)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "bg.png",
                        RequestBody.create(MediaType.parse("image/png"), png)).build()).build()).execute().close();
        assertEquals(false, ask("support.hasSplash", "{}").get("data"));
        assertEquals("Success", ask("support.closeSplash", "{}").get("data"));
        ask("support.updateSplash", "{\"url\":\"http://127.0.0.1:" + AppServer.PORT + H5Api.FILES + "bg.png\"}");
        StartFlow.await(() -> NavigationManager.getInstance().getSplashBackgroundPath() != null);
        assertTrue(NavigationManager.getInstance().getSplashBackgroundPath().endsWith("splash.png"));
    }
}
