package com.aldelin.pat;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.core.api.RazorClient;
import com.aldelin.appcloud.razor.sdk.core.storage.RazorProvider;
import com.aldelin.stubserver.RazorApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * App.initRazor: razor runs from the app's start with the server config's razor url and key, and
 * its uploads carry that key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RazorStartTest {

    @Test
    public void appStartsRazorWithTheServerConfigsKeyAndStoresAndUploadsTheAppsErrors() {
        StartFlow.setUp();
        assertTrue(RazorClient.isTaskRunning("customlogs"));
        RazorClient.testFetchConfig();
        StartFlow.await(() -> {
            synchronized (RazorApi.CONFIG_REQUESTS) {
                for (JsonObject asked : RazorApi.CONFIG_REQUESTS) {
                    if ("pat-razor".equals(asked.get("appKey").getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        });
        // as OrgAreaInitActivity reports an error
        RazorAgent.onError(RuntimeEnvironment.getApplication(), "1", "razor start check");
        StartFlow.await(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    RazorProvider.getTableUri(RuntimeEnvironment.getApplication(), "customlogs"), null, null, null, null)) {
                return c.getCount() == 1;
            }
        });
        RazorClient.testUploadData();
        StartFlow.await(() -> {
            synchronized (RazorApi.UPLOADS) {
                for (JsonObject upload : RazorApi.UPLOADS) {
                    if ("pat-razor".equals(upload.get("appkey").getAsString())
                            && upload.get("razor_data").getAsString().contains("razor start check")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
