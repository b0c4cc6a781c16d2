package com.aldelin.appcloud.update.sdk.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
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
import org.lzh.framework.updatepluginlib.flow.DefaultCheckCallback;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Patch check: the patch dispatch API names a newer patch, it is downloaded and handed to Tinker, whose result comes
 * back; once installed, the next check offers nothing. The patch (src/test/data) holds only Tinker's
 * assets/package_meta.txt naming the manifest's TINKER_ID; it and app.cer were made once with the JDK:
 * keytool -genkeypair -keyalg EC -alias app -dname CN=app -keystore ks.p12; jar cfM tinker_patch.zip assets/package_meta.txt;
 * jarsigner -keystore ks.p12 tinker_patch.zip app; keytool -exportcert -alias app -keystore ks.p12 -file app.cer.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchUpgradeManagerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;

    @Test
    public void checkDownloadsTheNewerPatchWhichTinkerInstallsAndTheNextCheckOffersNothing() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<TqPatchResult> results = new CopyOnWriteArrayList<>();
        List<String> checks = new CopyOnWriteArrayList<>();
        Intent loaded = new Intent(); // what Tinker's loader hands the app when no patch is applied yet
        ShareIntentUtil.setIntentReturnCode(loaded, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
        PatchUpgradeManager.getInstance(app).initTinkerSdk(new DefaultApplicationLike(app,
                ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, loaded));
        PatchUpgradeConfig.createDefaultConfig(app, new DefaultPatchCheckwork())
                .setAppKey("pat-patch").setDispatchUrl(HOST + "/api/light-app-web/mobile/appcloud/api/patch/dispatch")
                .setCheckWorker(HttpDefaultCheckWorker.class).setDownloadWorker(AppDownloadWorker.class)
                .setPatchResultCallBack(results::add).setCheckCallback(new DefaultCheckCallback() {
                    @Override
                    public void noUpdate() {
                        checks.add("no update");
                    }
                });
        byte[] patch = Files.readAllBytes(Paths.get("src/test/data/tinker_patch.zip"));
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

        // the device's install gives the app its signing certificate, the one the patch is signed with;
        // the system runs Tinker's patch service, which starts its result service with the result
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Files.readAllBytes(Paths.get("src/test/data/app.cer")))};
        Robolectric.buildService(TinkerPatchService.class, patching).create().startCommand(0, 1);
        Robolectric.buildService(TinkerPatch.ResultService.class, started(app, TinkerPatch.ResultService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(file.getAbsolutePath(), results.get(0).rawPatchFilePath);
        assertTrue(results.get(0).isSuccess);
        assertEquals(99999, PatchCodeSp.getInstance().getCurrentPatchCode());

        PatchUpgradeManager.getInstance(app).checkForUpdate(); // asks with the installed patch's code
        for (int i = 0; i < 100 && checks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("[no update]", checks.toString());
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
