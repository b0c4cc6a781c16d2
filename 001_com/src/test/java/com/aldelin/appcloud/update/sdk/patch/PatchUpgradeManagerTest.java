package com.aldelin.appcloud.update.sdk.patch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldelin.appcloud.update.sdk.impl.HttpDefaultCheckWorker;
import com.aldelin.appcloud.update.sdk.patch.impl.DefaultPatchCheckwork;
import com.aldelin.pat.replugin.callback.AppDownloadWorker;
import com.aldelin.stubserver.AppServer;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Patch check: the patch dispatch API names a newer patch, it is downloaded and handed to Tinker. */
@RunWith(RobolectricTestRunner.class)
public class PatchUpgradeManagerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;

    @Test
    public void checkDownloadsTheNewerPatchAndHandsItToTinker() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent loaded = new Intent(); // what Tinker's loader hands the app when no patch is applied yet
        ShareIntentUtil.setIntentReturnCode(loaded, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
        PatchUpgradeManager.getInstance(app).initTinkerSdk(new DefaultApplicationLike(app,
                ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, loaded));
        PatchUpgradeConfig.createDefaultConfig(app, new DefaultPatchCheckwork())
                .setAppKey("pat").setDispatchUrl(HOST + "/api/light-app-web/mobile/appcloud/api/patch/dispatch")
                .setCheckWorker(HttpDefaultCheckWorker.class).setDownloadWorker(AppDownloadWorker.class);
        byte[] patch = "patch 99999".getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/stub/cloud/patches?version=99999").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(patch);
        }
        assertEquals(200, c.getResponseCode());

        PatchUpgradeManager.getInstance(app).checkForUpdate();
        String path = null; // Tinker starts its patch service with the file
        for (int i = 0; i < 300 && path == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(TinkerPatchService.class.getName())) {
                    path = started.getStringExtra("patch_path_extra");
                }
            }
        }
        File file = new File(path);
        assertEquals("tq_tinker_patch.apk", file.getName());
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(patch)));
        assertEquals(99999, PatchUpgradeManager.getPatchVersionCode(md5));
        assertEquals(patch.length, file.length());
    }
}
