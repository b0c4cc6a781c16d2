package com.aldelin.appcloud.h5container.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.callback.H5ContainerInitListener;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 1: the built-in zip is installed at init, the dispatch API's newer version is installed. */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerManagerTest {

    static final String HOST = "http://127.0.0.1:" + AppServer.PORT;

    /** Sets up the container the way the app does (H5ContainerUtils, App.initH5Container). */
    public static void initContainer() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's OkDownload provider, as the system starts it with the app
        // the report carries the device id, so it needs the phone state permission
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.aldelin.pat.com.liulishuo.okdownload");
        Utils.initHost(app);
        H5ContainerConfig.setHostContext(app);
        H5ContainerConfig.setDispatchUrl(HOST + H5Api.H5APP + "/dispatch", HOST + H5Api.H5APP + "/report");
        H5ContainerConfig.setH5FileProviderAuthorities(app.getPackageName() + ".fileprovider");
        final boolean[] finished = {false};
        H5ContainerManager.getInstance().init(app, app.getPackageName(), new H5ContainerInitListener() {
            @Override
            public void initFinished() {
                finished[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        waitFor(() -> finished[0] && H5ContainerManager.getInstance().isDataInited());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static int installedVersion(String pkg) {
        for (H5UpgradeInfo info : H5Util.listPlugin()) {
            if (pkg.equals(info.getPackageName())) {
                return info.getVersionCode();
            }
        }
        return -1;
    }

    @Test
    public void builtInAppIsInstalledAndDispatchUpdateReplacesIt() throws Exception {
        initContainer();
        assertEquals(1, installedVersion("demo"));

        publishDemo2();
        final StringBuilder errors = new StringBuilder();
        H5ContainerConfig.setPluginDownloadCallback(new H5AppDownloadCallback() {
            public void onDownloadStart(H5AppData data) { }
            public void onDownloadComplete(H5AppData data) { }
            public void onInstallComplete(H5AppData data) { }
            public void onInstallError(String error) { errors.append(error); }
            public void onDownloadProgress(H5AppData data, long current, long total) { }
            public void onDownloadError(Throwable t) { errors.append(t); }
        });
        H5ContainerManager.getInstance().refreshPlugins();
        waitFor(() -> installedVersion("demo") == 2 || errors.length() > 0);
        assertEquals("", errors.toString());
        assertEquals(2, installedVersion("demo"));
        waitFor(() -> !H5Api.REPORTS.isEmpty());
    }

    /** The server offers version 2 of the built-in demo app. */
    public static void publishDemo2() throws Exception {
        publish("demo", "2.0.0", 2, zip("{\"package\":\"demo\",\"title\":\"Demo\",\"version\":\"2.0.0\","
                + "\"versionCode\":\"2\",\"entryFile\":\"index.html\",\"host\":\"h5app.local\","
                + "\"protocol\":[\"https\"],\"rules\":[{\"path\":\"/demo/index.html\",\"file\":\"demo/index.html\"}]}"));
    }

    static byte[] zip(String pkgJson) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("demo/pkg.json"));
            zip.write(pkgJson.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("demo/index.html"));
            zip.write("<html><body>v2</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static void publish(String pkg, String versionName, int versionCode, byte[] zip) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + H5Api.H5APP + "/publish?packageName=" + pkg
                + "&versionName=" + versionName + "&versionCode=" + versionCode).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(zip);
        }
        assertEquals(200, c.getResponseCode());
    }
}
