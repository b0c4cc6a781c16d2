package com.aldelin.pat.replugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.WelcomeActivity;
import com.aldelin.appcloud.update.sdk.log.UpgradeLogService;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.stubserver.AppServer;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The app's UpgradeManager (set up by App) and PluginUtils, as the main screen and workbench use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UpgradeManagerTest {
    private static final String PKG = "com.aldelin.pat.plugin.login";

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
    }

    @Test
    public void mainScreenChecksAndOffersTheNewerForcedAppWithNoIgnore() throws Exception {
        publish("/stub/cloud/apps?version=99999&name=9.9.9&forced=true&content=fixes", "apk".getBytes("UTF-8"));
        Robolectric.buildActivity(MainActivity.class).setup();
        StartFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(offer).contains("9.9.9"));
        assertEquals(View.GONE, offer.findViewById(com.aldelin.pat.R.id.tv_ignore).getVisibility());
    }

    @Test
    public void workbenchLaunchStartsThePluginsPageAndOffersItsNewerVersion() throws Exception {
        // a fresh start: the splash preloads the shipped plug-ins on its way to the main screen
        StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertEquals(MainActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("plugins/login.jar")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                jar.write(buf, 0, n);
            }
        }
        // the manifest's OkDownload provider, as the system starts it with the app
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.aldelin.pat.com.liulishuo.okdownload");
        publish("/stub/cloud/plugins?pkg=" + PKG + "&version=99&title=Login", jar.toByteArray());
        Activity bench = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extra = new Bundle();
        extra.putString("launchBundle", "{}");
        PluginUtils.launchPlugin(bench, PKG, PKG + ".LoginActivity", extra);
        StartFlow.await(() -> shadowOf(bench).peekNextStartedActivity() != null);
        Intent started = shadowOf(bench).getNextStartedActivity();
        assertEquals(PKG, started.getStringExtra(RePlugin.KEY_PLUGIN));
        assertEquals("{}", started.getStringExtra("launchBundle"));

        // the single check at launch offers the newer version; downloading installs it
        StartFlow.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String installed = RuntimeEnvironment.getApplication().getString(com.aldelin.pat.R.string.plugin_install_suc_tip);
        StartFlow.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(installed));
    }

    @Test
    public void pluginDownloadEventsReachTheReportApi() throws Exception {
        UpgradeLogService.startService4DownloadEvent(PKG, 2);
        Intent queue;
        do {
            queue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!queue.getComponent().getClassName().equals(UpgradeLogService.class.getName()));
        Robolectric.buildService(UpgradeLogService.class, queue).create().startCommand(0, 1);
        StartFlow.await(() -> new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                com.aldelin.appcloud.update.sdk.AppUpgradeConfig.getInstance().getAppKey()).exists());
        // the org-area choice sets up the SDKs again (OrgAreaInitActivity), starting a new monitor
        App.get().onServerConfigInited(ServerConfigManager.getServerConfig());
        StartFlow.await(() -> get("/stub/cloud/reports").contains("\"packageName\":\"" + PKG + "\",\"versionCode\":2"));
    }

    private static String get(String path) {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + AppServer.PORT + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    private static void publish(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppServer.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }
}
