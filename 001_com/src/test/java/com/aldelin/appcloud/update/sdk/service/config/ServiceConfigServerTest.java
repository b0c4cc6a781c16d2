package com.aldelin.appcloud.update.sdk.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.aldelin.stubserver.AppServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServiceConfigServerTest {
    private static final String HOST = "http://127.0.0.1:" + AppServer.PORT;

    @Test
    public void fetchesTheAppKeysServiceConfigAndRejectsMissingParameters() throws Exception {
        AppServer.start();
        HttpURLConnection publish = (HttpURLConnection) new URL(HOST + "/stub/cloud/services?appKey=pat-svc").openConnection();
        publish.setRequestMethod("POST");
        publish.setDoOutput(true);
        try (OutputStream out = publish.getOutputStream()) {
            out.write("[{\"name\":\"gis\",\"url\":\"http://127.0.0.1:18600/gis\"}]".getBytes("UTF-8"));
        }
        assertEquals(200, publish.getResponseCode());

        ServiceConfigServer server = ServiceConfigServer.getInstance();
        server.setServiceConfigUrl(HOST + "/api/light-app-web/mobile/appcloud/api/service/config");
        AtomicReference<Object> result = new AtomicReference<>();
        fetch(server, "pat-svc", result);
        JSONArray config = (JSONArray) result.get();
        assertEquals(1, config.length());
        assertEquals("gis", config.getJSONObject(0).getString("name"));

        fetch(server, "", result);
        assertNotNull((Exception) result.get());
    }

    /** Off the main thread the server answers synchronously. */
    private static void fetch(ServiceConfigServer server, String appKey, AtomicReference<Object> result) throws Exception {
        Thread t = new Thread(() -> server.getServiceConfig(appKey, new ServiceConfigCallback() {
            @Override
            public void onSucess(JSONArray array) {
                result.set(array);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        }));
        t.start();
        t.join(10000);
    }
}
