package com.aldelin.appcloud.razor.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.cloudconfig.RazorConfigManager;
import com.aldelin.appcloud.razor.sdk.core.network.DefaultRuleRemoteRequest;
import com.aldelin.appcloud.razor.sdk.core.storage.RazorProvider;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.RazorApi;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RazorClientTest {
    private static final String CONFIG = "{\"timestamp\":5,\"uploadInterval\":600000,"
            + "\"tasks\":{\"customlogs\":true,\"error\":true},"
            + "\"funcControl\":{\"customLogLimit\":7,\"customLogUploadUsers\":\"alice,tester\"}}";

    private Application app;
    private String appKey;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // As App.initRazor, with the razor url and key of the app's server config.
        InputStream in = app.getAssets().open("server_config_chifeng_online.json");
        JSONObject server = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        appKey = server.getString("razorKey");
        RazorApi.CONFIGS.put(appKey, CONFIG);
        RazorConfig config = new RazorConfig.ConfigBuilder()
                .setAppKey(appKey)
                .setUrl(server.getString("razorUrl"))
                .setAppContext(app)
                .setRuleRequest(new DefaultRuleRemoteRequest())
                .setHandCrashCallback(() -> System.out.println("IHandCrashCallback"))
                .build();
        RazorClient.attach(config);
        RazorClient.startWork();
    }

    @Test
    public void startWorkFetchesCloudConfigFromServerElseAsset() throws Exception {
        waitFor(() -> {
            synchronized (RazorApi.CONFIG_REQUESTS) {
                for (JsonObject asked : RazorApi.CONFIG_REQUESTS) {
                    if (appKey.equals(asked.get("appKey").getAsString())) return true;
                }
            }
            return false;
        });
        waitFor(() -> RazorConfigManager.getInstance().getRazorConfigData().funcControl.customLogLimit == 7);
        assertEquals(600000, RazorConfigManager.getInstance().getRazorConfigData().uploadInterval);
        assertTrue(RazorClient.isTaskRunning("customlogs"));

        // The server has no config for the key: the asset's config is taken.
        RazorApi.CONFIGS.remove(appKey);
        RazorManager.getInstance().getCloudConfig().fetchCloudConfig();
        assertEquals(50, RazorConfigManager.getInstance().getRazorConfigData().funcControl.customLogLimit);
        assertEquals("", RazorConfigManager.getInstance().getRazorConfigData().funcControl.customLogUploadUsers);
    }

    @Test
    public void logsAndErrorsAreStoredThenUploadedAndRemoved() throws Exception {
        RazorManager.getInstance().getCloudConfig().fetchCloudConfig();
        RazorClient.bindUserIdentifier(app, "user-1");
        RazorClient.bindUserName(app, "tester");
        int before = RazorApi.UPLOADS.size();

        RazorClient.onCustomLog("ev-1", "click", "50%", "opened the bench");
        RazorClient.onCustomLog("ev-2", "");  // no attachment: dropped
        RazorClient.onError(app, "crash", "java.lang.IllegalStateException: boom");
        RazorAgent.onError(app, "1", "upload test");
        waitFor(() -> rows() == 3);

        RazorClient.testUploadData();
        waitFor(() -> RazorApi.UPLOADS.size() > before && rows() == 0);
        JsonObject upload = RazorApi.UPLOADS.get(RazorApi.UPLOADS.size() - 1);
        assertEquals(appKey, upload.get("appKey").getAsString());
        assertEquals("user-1", upload.get("useridentifier").getAsString());
        assertEquals("tester", upload.get("username").getAsString());
        String data = upload.get("razor_data").getAsString();
        assertTrue(data, data.contains("opened the bench") && data.contains("boom") && data.contains("upload test"));
        assertTrue(data, data.contains("\"eventId\":\"ev-1\"") && data.contains("\"label\":\"50%\""));
    }

    private int rows() {
        try (Cursor c = app.getContentResolver().query(RazorProvider.getTableUri(app, "customlogs"), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
