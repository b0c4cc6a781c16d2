/*
 * Stand-in for the app cloud's H5 app API: apps published to it (POST .../h5app/publish with the
 * zip as body and packageName, versionName, versionCode as query) are offered by the dispatch API to
 * clients that hold an older version, and served under /h5files/. Reported events are kept. Files
 * uploaded as multipart to /h5api/files are kept and served back under the same path.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class H5Api implements AppServer.Api {
    public static final String H5APP = "/api/light-app-web/mobile/appcloud/api/h5app";
    public static final String FILES = "/h5api/files/";

    private static final Map<String, JsonObject> PUBLISHED = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, byte[]> STORED = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The bodies of report calls, in order. */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(AppServer server) {
        server.route("POST", H5APP + "/publish", this::publish);
        server.route("POST", H5APP + "/dispatch", this::dispatch);
        server.route("POST", H5APP + "/report", request -> {
            REPORTS.add(request.text());
            return AppServer.Response.json("{\"code\":0}");
        });
        server.route("GET", "/h5files/", request -> file(request.path.substring("/h5files/".length())));
        server.route("POST", FILES, this::upload);
        server.route("GET", FILES, request -> file(request.path.substring(FILES.length())));
    }

    private AppServer.Response file(String name) {
        byte[] data = STORED.get(name);
        return data == null ? AppServer.Response.status(404, "no file " + name)
                : new AppServer.Response(200, "application/octet-stream", data);
    }

    private AppServer.Response publish(AppServer.Request request) {
        Map<String, String> q = request.query;
        String pkg = q.get("packageName");
        String file = pkg + "_" + q.get("versionName") + ".zip";
        STORED.put(file, request.body);
        JsonObject app = new JsonObject();
        app.addProperty("packageName", pkg);
        app.addProperty("versionName", q.get("versionName"));
        app.addProperty("versionCode", Integer.parseInt(q.get("versionCode")));
        app.addProperty("src", "http://127.0.0.1:" + AppServer.PORT + "/h5files/" + file);
        app.addProperty("forced", 0);
        app.addProperty("resourceType", 0);
        PUBLISHED.put(pkg, app);
        return AppServer.Response.json("{\"code\":0}");
    }

    /** Answers {code:0, data:[apps whose published versionCode is above the client's]}. */
    private AppServer.Response dispatch(AppServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        Map<String, Integer> held = new LinkedHashMap<>();
        if (body.has("pluginList") && body.get("pluginList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("pluginList")) {
                JsonObject p = e.getAsJsonObject();
                held.put(p.get("packageName").getAsString(), p.has("versionCode") ? p.get("versionCode").getAsInt() : 0);
            }
        }
        JsonArray data = new JsonArray();
        synchronized (PUBLISHED) {
            for (JsonObject app : PUBLISHED.values()) {
                Integer have = held.get(app.get("packageName").getAsString());
                if (have == null || app.get("versionCode").getAsInt() > have) {
                    data.add(app);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return AppServer.Response.json(new Gson().toJson(answer));
    }

    /** Keeps each file part of a multipart body; answers {code:0, data:[{name, url}]}. */
    private AppServer.Response upload(AppServer.Request request) {
        String type = request.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return AppServer.Response.status(400, "multipart body expected");
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        JsonArray data = new JsonArray();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String name = head.substring(f + 10, head.indexOf('"', f + 10));
                ByteArrayOutputStream part = new ByteArrayOutputStream();
                part.write(body, headEnd + 4, next - 2 - (headEnd + 4));
                STORED.put(name, part.toByteArray());
                JsonObject file = new JsonObject();
                file.addProperty("name", name);
                file.addProperty("url", "http://127.0.0.1:" + AppServer.PORT + FILES + name);
                data.add(file);
            }
            pos = next;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return AppServer.Response.json(new Gson().toJson(answer));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
