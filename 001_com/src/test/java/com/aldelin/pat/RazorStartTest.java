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
 * the errors it keeps carry that key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RazorStartTest {

    @Test
    public void appStartsRazorWithTheServerConfigsKeyAndStoresTheAppsErrors() {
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
                // the error as it goes up, with the app key
                return c.getCount() == 1 && c.moveToFirst()
                        && c.getString(c.getColumnIndex("par")).contains("\"appKey\":\"pat-razor\"");
            }
        });
    }
}
