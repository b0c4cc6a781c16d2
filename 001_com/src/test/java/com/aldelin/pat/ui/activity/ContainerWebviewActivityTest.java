package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.common.H5JsInterface;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Job 6: an H5 page in the container, its two JS bridges and a file download it asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ContainerWebviewActivityTest {

    /** What the page's window._dsbridge.call does. */
    private static String call(WebView web, String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    /** A logged-in user's container page at path, as the app opens it; its web view. */
    private static WebView page(String path) {
        StartFlow.setUp();
        StartFlow.loggedIn();
        App.get().initializeSdk(); // as the welcome screen does
        StartFlow.await(() -> H5PreLoadHelper.getPreLoadWebview() != null);
        ContainerWebviewActivity.show(App.get(), path, false, null);
        StartFlow.follow();
        WebView web = H5PreLoadHelper.getPreLoadWebview();
        assertEquals("http://127.0.0.1:18600" + path, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** Job 9: the page's scans go through PluginStarterActivity; with their modules off they fail. */
    @Test
    public void scansAnswerThatTheirModuleIsOff() throws Exception {
        WebView web = page("/#/scan");
        call(web, "basicInfoInterface.launchQRCodeScanPage", "{\"_dscbstub\":\"qr\"}");
        StartFlow.follow();
        StartFlow.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("QRScan has no dependencies"));
        call(web, "basicInfoInterface.launchIDScanPage", "{\"_dscbstub\":\"id\"}");
        assertEquals(PluginStarterActivity.class.getName(), StartFlow.follow().getClass().getName());
        StartFlow.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Recognition has no dependencies"));
    }

    @Test
    public void thePageGetsTheTokenDownloadsAFileAndOpensAnotherPage() throws Exception {
        WebView web = page("/#/report");
        byte[] file = "the report".getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18600/api/light-app-web/mobile/appcloud/"
                + "api/h5app/publish?packageName=report&versionName=1&versionCode=1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(file);
        }
        assertEquals(200, c.getResponseCode());

        call(web, "basicInfoInterface.getToken", "{\"_dscbstub\":\"cb\"}");
        StartFlow.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .contains(UserRepository.getAccessToken()));

        // a download without a file URL: the button starts nothing, so no dialog blocks the screen
        call(web, "basicInfoInterface.downLoadFiles", "{\"data\":{\"fileName\":\"none.zip\"},\"_dscbstub\":\"cb\"}");
        StartFlow.<DownloadFilesActivity>follow().findViewById(R.id.btn_down).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        call(web, "basicInfoInterface.downLoadFiles", "{\"data\":{\"fileUrl\":\"http://127.0.0.1:18600/h5files/report_1.zip\","
                + "\"fileName\":\"report.zip\"},\"_dscbstub\":\"cb\"}");
        DownloadFilesActivity download = StartFlow.follow();
        download.findViewById(R.id.btn_down).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "pingantong/files/report.zip");
        StartFlow.await(() -> saved.length() == file.length);
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));

        ((H5JsInterface) shadowOf(web).getJavascriptInterface("jsCallJava")).toH5Activity("/#/next");
        Intent next = StartFlow.nextStarted();
        assertTrue(next.getStringExtra("url").endsWith("18600/#/next"));
        // a page opened on top of it and closed again leaves it the current page
        Activity nextPage = StartFlow.open(next);
        ContainerWebviewActivity.show(App.get(), "/#/another", false, null);
        Robolectric.buildActivity(ContainerWebviewActivity.class, StartFlow.nextStarted()).setup().destroy();
        assertSame(nextPage, NavigationManager.getInstance().getCurrentPage());
    }

    /** Keeps the bytes on the H5 server's files under name; their URL. */
    private static String upload(String name, byte[] bytes) throws Exception {
        String url = "http://127.0.0.1:" + AppServer.PORT + H5Api.FILES + name;
        new OkHttpClient().newCall(new Request.Builder().url(url).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(bytes, null)).build()).build()).execute().close();
        return url;
    }

    /**
     * The page's calls come on the bridge's thread: the toasts go to the main one; the file lands and opens, a picture is
     * saved; a file the server does not have (404) is reported as failed and not saved.
     */
    @Test
    public void aDocumentThePageDownloadsLandsAndOpens() throws Exception {
        WebView web = page("/#/docs");
        byte[] doc = "the minutes".getBytes(StandardCharsets.UTF_8);
        String url = upload("minutes.docx", doc);

        H5JsInterface js = (H5JsInterface) shadowOf(web).getJavascriptInterface("jsCallJava");
        Thread bridge = new Thread(() -> js.downLoadFile(url, "minutes.docx"));
        bridge.start();
        bridge.join();
        Intent view = StartFlow.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File saved = new File(Environment.getExternalStorageDirectory(), "tq_storage/fileword/minutes.docx");
        assertArrayEquals(doc, Files.readAllBytes(saved.toPath()));
        assertEquals(App.get().getString(R.string.save_img_suc_tip), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        String image = upload("code.jpg", picture);
        new Thread(() -> js.downLoadImage(image)).start();
        File qrcode = new File(Environment.getExternalStorageDirectory(), "tq_storage/qrcode");
        StartFlow.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(App.get().getString(R.string.save_img_suc_tip), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(picture, Files.readAllBytes(qrcode.listFiles()[0].toPath()));

        ShadowToast.reset();
        new Thread(() -> js.downLoadFile(url.replace("minutes", "gone"), "gone.docx")).start();
        StartFlow.await(() -> ShadowToast.shownToastCount() == 2); // downloading, then the outcome
        assertEquals(App.get().getString(R.string.download_img_faile_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved.getParentFile(), "gone.docx").exists());
    }

    /** A missing permission is asked of the user from the page behind the web view's context wrapper. */
    @Test
    public void aMissingPermissionIsAskedAndTheAbilityGoesOnWhenGranted() throws Exception {
        WebView web = page("/#/contacts");
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        Thread page = new Thread(() -> {
            try {
                call(web, "support.getContactsInfo", "{\"_dscbstub\":\"cb\"}");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
        Intent asked = StartFlow.nextStarted();
        assertArrayEquals(contacts, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(App.get()).grantPermissions(contacts);
        Activity top = NavigationManager.getInstance().getCurrentPage();
        shadowOf(top).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", contacts)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        StartFlow.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("try{cb("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\\\"code\\\":0"));
    }
}
