package com.aldelin.appcloud.update.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.aldelin.appcloud.update.sdk.impl.AllDialogShowStrategy;
import com.aldelin.appcloud.update.sdk.impl.DefaultAppCheckwork;
import com.aldelin.appcloud.update.sdk.impl.HttpDefaultCheckWorker;
import com.aldelin.appcloud.update.sdk.log.UpgradeLogServer;
import com.aldelin.appcloud.update.sdk.log.UpgradeLogService;
import com.aldelin.pat.replugin.callback.AppDownloadWorker;
import com.aldelin.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.InstallNotifier;
import org.lzh.framework.updatepluginlib.flow.DefaultCheckCallback;
import org.lzh.framework.updatepluginlib.flow.DefaultDownloadCallback;
import org.lzh.framework.updatepluginlib.impl.DefaultInstallStrategy;
import org.lzh.framework.updatepluginlib.impl.DefaultUpdateChecker;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** App update, configured as UpgradeManager.initAppConfig does (its dialogs stand in for the host's). */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;
    private static final String API = HOST + "/api/light-app-web/mobile/appcloud/api/";
    private final List<String> seen = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.get().onActivityCreated(top, null);
        AppUpgradeConfig.getInstance().setAppKey("pat").setDispatchUrl(API + "app/dispatch")
                .setDiffPatchDispatchUrl(API + "patch/dispatch").setEventReportUrl(API + "app/upgradeEventReport");
        AppUpgradeConfig.createDefaultConfig(app, new DefaultAppCheckwork())
                .setCheckWorker(HttpDefaultCheckWorker.class)
                .setDownloadWorker(AppDownloadWorker.class)
                .setCheckCallback(new DefaultCheckCallback() {
                    public void hasUpdate(Update update) { seen.add("hasUpdate " + update.getVersionCode()); }
                    public void noUpdate() { seen.add("noUpdate"); }
                    public void onCheckError(Throwable t) { seen.add("error " + t); }
                })
                .setCheckNotifier(new CheckNotifier() {
                    public Dialog create(Activity activity) {
                        seen.add("offer forced=" + update.isForced());
                        return new AlertDialog.Builder(activity).setMessage(update.getUpdateContent())
                                .setPositiveButton("ok", (d, w) -> sendDownloadRequest()).create();
                    }
                })
                .setDownloadNotifier(new DownloadNotifier() {
                    public DownloadCallback create(Update update, Activity activity) {
                        return new DefaultDownloadCallback() {
                            public void onDownloadProgress(long current, long total) { seen.add("progress " + current + "/" + total); }
                            public void onDownloadError(Throwable t) { seen.add("downloadError " + t.getMessage()); }
                        };
                    }
                })
                .setInstallNotifier(new InstallNotifier() {
                    public Dialog create(Activity activity) {
                        seen.add("installOffer");
                        return new AlertDialog.Builder(activity).setPositiveButton("install", (d, w) -> sendToInstall()).create();
                    }
                })
                .setUpdateChecker(new DefaultUpdateChecker())
                .setUpdateStrategy(new AllDialogShowStrategy())
                .setInstallStrategy(new DefaultInstallStrategy());
    }

    @Test
    public void manualCheckFindsNothingThenOffersDownloadsChecksAndInstallsTheNewVersion() throws Exception {
        AppUpgradeManager.getInstance(app).reBuild();
        AppUpgradeManager.getInstance(app).checkForUpdate();
        waitFor(() -> seen.contains("noUpdate"));

        byte[] apk = "new apk".getBytes("UTF-8");
        post("/stub/cloud/apps?version=14151&name=1.4.16&forced=true&content=fixes", apk);
        AppUpgradeManager.getInstance(app).checkForUpdate();
        waitFor(() -> seen.contains("offer forced=true"));
        assertTrue(seen.contains("hasUpdate 14151"));
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> seen.contains("installOffer"));
        assertTrue(seen.toString(), seen.contains("progress " + apk.length + "/" + apk.length));
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(UpdateBuilder.md5(file), md5Of(apk));
        waitFor(() -> reports().contains("\"actionType\":\"downloaded\""));
    }

    @Test
    public void downloadEventsAreQueuedAndUploaded() throws Exception {
        new UpgradeLogServer(); // its event writer takes the queue
        UpgradeLogService.startService4DownloadEvent("com.aldelin.pat", 14151);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpgradeLogService.class, intent).create().startCommand(0, 1);
        File log = new File(app.getFilesDir(), "pat");
        waitFor(log::exists);
        new UpgradeLogServer().startMonitor();
        waitFor(() -> reports().contains("\"packageName\":\"com.aldelin.pat\",\"versionCode\":14151"));
        waitFor(() -> !log.exists());
        assertFalse(log.exists());
    }

    private static String md5Of(byte[] bytes) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void post(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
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
}
