/*
 * Stand-in for the razor API of the app's cloud server: hands out the cloud config kept for each
 * app key and keeps every upload it is sent.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RazorApi implements AppServer.Api {
    private static final String ROOT = "/mobile/appcloud/api/razor/";

    /** Cloud config text per app key, as the console sets it. */
    public static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    /** Every config request received (its body plus the app key), in order. */
    public static final List<JsonObject> CONFIG_REQUESTS = new ArrayList<>();
    /** Every upload body received, in order. */
    public static final List<JsonObject> UPLOADS = new ArrayList<>();

    @Override
    public void register(AppServer server) {
        server.route("POST", ROOT + "cloudConfig", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            asked.addProperty("appKey", request.query.get("appKey"));
            synchronized (CONFIG_REQUESTS) {
                CONFIG_REQUESTS.add(asked);
            }
            String config = CONFIGS.get(String.valueOf(request.query.get("appKey")));
            JsonObject answer = new JsonObject();
            if (config == null) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "no config for this app key");
            } else {
                answer.addProperty("code", 0);
                answer.addProperty("data", config);
            }
            return AppServer.Response.json(answer.toString());
        });
        server.route("POST", ROOT + "uploadInfo", request -> {
            JsonObject upload = JsonParser.parseString(request.text()).getAsJsonObject();
            upload.addProperty("appKey", request.query.get("appKey"));
            synchronized (UPLOADS) {
                UPLOADS.add(upload);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return AppServer.Response.json(answer.toString());
        });
    }
}
