package com.aldelin.appcloud.update.sdk.patch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldelin.appcloud.update.sdk.impl.HttpDefaultCheckWorker;
import com.aldelin.appcloud.update.sdk.patch.impl.DefaultPatchCheckwork;
import com.aldelin.appcloud.update.sdk.patch.model.TqPatchResult;
import com.aldelin.pat.replugin.callback.AppDownloadWorker;
import com.aldelin.stubserver.AppServer;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tinkerpatch.sdk.TinkerPatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Patch check: the patch dispatch API names a newer patch, it is downloaded and handed to Tinker, whose result comes back. */
@RunWith(RobolectricTestRunner.class)
public class PatchUpgradeManagerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;

    @Test
    public void checkDownloadsTheNewerPatchAndHandsItToTinkerWhoseResultReachesTheHost() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<TqPatchResult> results = new CopyOnWriteArrayList<>();
        Intent loaded = new Intent(); // what Tinker's loader hands the app when no patch is applied yet
        ShareIntentUtil.setIntentReturnCode(loaded, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
        PatchUpgradeManager.getInstance(app).initTinkerSdk(new DefaultApplicationLike(app,
                ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, loaded));
        PatchUpgradeConfig.createDefaultConfig(app, new DefaultPatchCheckwork())
                .setAppKey("pat-patch").setDispatchUrl(HOST + "/api/light-app-web/mobile/appcloud/api/patch/dispatch")
                .setCheckWorker(HttpDefaultCheckWorker.class).setDownloadWorker(AppDownloadWorker.class)
                .setPatchResultCallBack(results::add);
        byte[] patch = "patch 99999".getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/stub/cloud/patches?version=99999&appKey=pat-patch").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(patch);
        }
        assertEquals(200, c.getResponseCode());

        PatchUpgradeManager.getInstance(app).checkForUpdate();
        Intent patching = started(app, TinkerPatchService.class); // Tinker starts its patch service with the file
        File file = new File(patching.getStringExtra("patch_path_extra"));
        assertEquals("tq_tinker_patch.apk", file.getName());
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(patch)));
        assertEquals(99999, PatchUpgradeManager.getPatchVersionCode(md5));
        assertEquals(patch.length, file.length());

        // the system runs Tinker's patch service, which starts its result service with the result
        // (here a failure: the file is no signed Tinker patch)
        Robolectric.buildService(TinkerPatchService.class, patching).create().startCommand(0, 1);
        Robolectric.buildService(TinkerPatch.ResultService.class, started(app, TinkerPatch.ResultService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(file.getAbsolutePath(), results.get(0).rawPatchFilePath);
    }

    /** The next service of that class the app starts, waited for. */
    private static Intent started(Application app, Class<?> service) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(service.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
