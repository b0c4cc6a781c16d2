package com.aldelin.appcloud.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aldelin.appcloud.plugin.sdk.base.PluginCheckCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleCheckCallback;
import com.aldelin.appcloud.plugin.sdk.download.IDownloadSingleEngine;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.PluginDownloadResult;
import com.aldelin.appcloud.plugin.sdk.utils.PluginSharePreferenceUtils;
import com.aldelin.stubserver.AppServer;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.model.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Plug-in load and update, set up as App.attachBaseContext/initRePlugin and UpgradeManager do. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;
    private static final String API = HOST + "/api/light-app-web/mobile/appcloud/api/";
    private static final String LOGIN = "com.aldelin.pat.plugin.login";
    private final List<String> seen = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // the platform creates the manifest's providers at start; Robolectric leaves it to the test
        Robolectric.buildContentProvider(OkDownloadProvider.class).create();
        RePluginConfig c = new RePluginConfig();
        c.setUseHostClassIfNotFound(true);
        c.setEventCallbacks(new HostEventCallbacks(app));
        RePlugin.App.attachBaseContext(app, c);
        RePlugin.App.onCreate();
        PluginManager.getInstance().init(app);
        PluginConfig.setAppKey("pat-plugin");
        PluginConfig.setDispatchUrl(API + "replugin/dispatch", API + "replugin/report", API + "replugin/update");
        PluginConfig.urlEventReport = API + "app/upgradeEventReport";
    }

    @Test
    public void loadsTheBuiltInPluginTitlesOffTheMainThread() throws Exception {
        Thread t = new Thread(() -> {
            try {
                PluginManager.loadInnerPlugin(app);
            } catch (Exception e) {
                seen.add(e.toString());
            }
        });
        t.start();
        t.join();
        assertTrue(seen.isEmpty());
        assertEquals("登录插件", PluginSharePreferenceUtils.getInstance(app).get(LOGIN, null));
        assertEquals(PluginInfo.TYPE_BUILTIN, RePlugin.getPluginInfo("login").getType());
    }

    @Test
    public void refreshDownloadsAndInstallsANewerPluginAndReportsIt() throws Exception {
        PluginConfig.setPluginCheckCallback(new PluginCheckCallback() {
            public void onCheckStart() { seen.add("start"); }
            public void noUpdate() { seen.add("noUpdate"); }
            public void onCheckError(Throwable t) { seen.add("error " + t.getMessage()); }
        });
        PluginConfig.setPluginDownloadCallback(new Recorder());
        PluginManager.getInstance().refreshPlugins();
        waitFor(() -> seen.contains("noUpdate"));

        publish(9);
        PluginManager.getInstance().refreshPlugins();
        waitFor(() -> seen.contains("set 1/0"));
        assertTrue(seen.toString(), seen.contains("installed " + LOGIN));
        assertEquals(PluginInfo.TYPE_PN_INSTALLED, RePlugin.getPluginInfo(LOGIN).getType());
        waitFor(() -> reports().contains("\"actionType\":\"downloaded\""));
        assertTrue(reports().contains("\"actionType\":\"installed\""));
    }

    @Test
    public void singleCheckAsksTheHostBeforeDownloading() throws Exception {
        publish(7);
        final Plugin[] offered = new Plugin[1];
        PluginConfig.setPluginSingleCheckCallback(new PluginSingleCheckCallback() {
            public void onCheckStart() { }
            public boolean hasNewVersion(Plugin plugin, IDownloadSingleEngine engine) {
                offered[0] = plugin;
                return true;
            }
            public void noUpdate() { seen.add("noUpdate"); }
            public void onCheckError(Throwable t) { seen.add("error"); }
        });
        PluginManager.getInstance().checkSinglePlugin("login");
        waitFor(() -> offered[0] != null);
        assertTrue(offered[0].getVersionCode() >= 7);
        assertNotNull(offered[0].getSrc());
    }

    private void publish(int version) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open("plugins/login.jar")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) file.write(buf, 0, n);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/stub/cloud/plugins?pkg=" + LOGIN + "&version=" + version).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(file.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String reports() {
        try (Scanner s = new Scanner(new URL(HOST + "/stub/cloud/reports").openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private class Recorder implements PluginDownloadCallback {
        public void onDownloadSetStart(List<Plugin> list) { seen.add("setStart " + list.size()); }
        public void onDownloadSetComplete(PluginDownloadResult r) {
            seen.add("set " + r.getCompletePlugins().size() + "/" + r.getFailedPlugins().size());
        }
        public void onDownloadStart(Plugin plugin) { }
        public void onDownloadComplete(Plugin plugin) { }
        public void onInstallComplete(PluginInfo info) { seen.add("installed " + info.getPackageName()); }
        public void onInstallError() { seen.add("installError"); }
        public void onDownloadProgress(Plugin plugin, long current, long total) { }
        public void onDownloadError(Throwable t) { seen.add("downloadError " + t); }
    }
}
