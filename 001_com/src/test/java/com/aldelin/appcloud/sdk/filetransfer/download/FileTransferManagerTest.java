package com.aldelin.appcloud.sdk.filetransfer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;
import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadResult;
import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileTransferManagerTest {

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no answer", slot[0]);
    }

    @Test
    public void uploadsFilesThenDownloadsThemBackUnderTheirNames() throws Exception {
        AppServer.start();
        // the manifest's OkDownload provider, as the system starts it with the app
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.aldelin.pat.com.liulishuo.okdownload");
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "transfer");
        dir.mkdirs();
        File a = new File(dir, "a.txt");
        try (FileWriter w = new FileWriter(a)) {
            w.write("alpha");
        }
        FileTransferConfig config = new FileTransferConfig();
        config.setDownloadPath(new File(dir, "down").getPath());
        FileTransferManager manager = FileTransferManager.getInstance();
        manager.init(config);

        final Object[] uploaded = new Object[1];
        manager.setFileUploadCallback(new FileUploadCallback() {
            @Override
            public void onSuccess(String msg, int id) {
                uploaded[0] = msg;
            }

            @Override
            public void onFail(String error, int id) {
                uploaded[0] = new AssertionError(error);
            }

            @Override
            public void onProgress(float progress, long total, int id) {
            }
        });
        UploadRequest upload = new UploadRequest();
        upload.url = "http://127.0.0.1:" + AppServer.PORT + H5Api.FILES;
        // a missing path is skipped
        upload.filePaths = Arrays.asList(a.getPath(), new File(dir, "missing").getPath());
        manager.startUpload(upload);
        waitFor(uploaded);
        JSONArray files = new JSONObject((String) uploaded[0]).getJSONArray("data");
        assertEquals(1, files.length());
        String url = files.getJSONObject(0).getString("url");

        final Object[] downloaded = new Object[1];
        manager.setFileDownloadCallback(new FileDownloadCallback() {
            @Override
            public void onSuccess(DownloadResult result) {
                downloaded[0] = result;
            }

            @Override
            public void onFail(DownloadResult result) {
                downloaded[0] = result;
            }

            @Override
            public void onProgress(float progress, long current, long total, File file) {
            }
        });
        DownloadRequest download = new DownloadRequest();
        Map<String, String> wanted = new LinkedHashMap<>();
        wanted.put("copy.txt", url);
        wanted.put("none.txt", "http://127.0.0.1:" + AppServer.PORT + H5Api.FILES + "none.txt");
        download.fileInfos = wanted;
        manager.startDownload(download);
        waitFor(downloaded);
        DownloadResult result = (DownloadResult) downloaded[0];
        assertEquals(2, result.getResultCount());
        assertEquals(1, result.getCompleteFiles().size());
        File copy = new File(result.getCompleteFiles().get(0));
        assertEquals("copy.txt", copy.getName());
        assertEquals("alpha", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertTrue(result.getFailedFiles().get(0).startsWith("none.txt"));
    }
}
