/*
 * Stand-in for the GIS API of the app's cloud server: keeps the track points, tasks, current
 * positions and fence alarms it is sent, hands out the track config and fences kept per app key,
 * and answers the point and task queries from what it keeps.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class GisApi implements AppServer.Api {
    private static final String ROOT = "/mobile/appcloud/api/gis/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Track config items ({"key", "value"}) per app key, as the console sets them. */
    public static final Map<String, JsonArray> CONFIGS = new ConcurrentHashMap<>();
    /** Fences per app key, as the console sets them. */
    public static final Map<String, JsonArray> FENCES = new ConcurrentHashMap<>();
    /** Every track point received, with the app key and user of its upload. */
    public static final List<JsonObject> POINTS = new ArrayList<>();
    /** The last state of each task received, by task id. */
    public static final Map<String, JsonObject> TASKS = new LinkedHashMap<>();
    /** The last position of each user, by app key and user name. */
    public static final Map<String, JsonObject> CURRENT = new ConcurrentHashMap<>();
    /** Every fence alarm received. */
    public static final List<JsonObject> WARNS = new ArrayList<>();

    @Override
    public void register(AppServer server) {
        server.route("POST", ROOT + "config/dispatch", request -> {
            JsonArray config = CONFIGS.get(json(request).get("appKey").getAsString());
            return ok(config == null ? new JsonArray() : config);
        });
        server.route("POST", ROOT + "fences/dispatch", request -> {
            JsonArray fences = FENCES.get(json(request).get("appKey").getAsString());
            return ok(fences == null ? new JsonArray() : fences);
        });
        server.route("POST", ROOT + "tracker/adds", request -> {
            JsonObject upload = json(request);
            synchronized (POINTS) {
                for (JsonElement point : upload.getAsJsonArray("points")) {
                    JsonObject kept = point.getAsJsonObject();
                    kept.add("appKey", upload.get("appKey"));
                    kept.add("userName", upload.get("userName"));
                    POINTS.add(kept);
                }
            }
            return ok(null);
        });
        server.route("POST", ROOT + "tasks/updateTasks", request -> {
            JsonArray tasks = JsonParser.parseString(text(request)).getAsJsonArray();
            synchronized (TASKS) {
                for (JsonElement task : tasks) {
                    TASKS.put(task.getAsJsonObject().get("taskId").getAsString(), task.getAsJsonObject());
                }
            }
            return ok(null);
        });
        server.route("POST", ROOT + "users/updatePoint", request -> {
            JsonObject point = json(request);
            CURRENT.put(point.get("appKey").getAsString() + "/" + point.get("userName").getAsString(), point);
            return ok(null);
        });
        server.route("POST", ROOT + "fences/saveWarns", request -> {
            JsonObject body = json(request);
            synchronized (WARNS) {
                for (JsonElement warn : body.getAsJsonArray("fenceWarns")) {
                    JsonObject kept = warn.getAsJsonObject();
                    kept.add("appKey", body.get("appKey"));
                    kept.add("userName", body.get("userName"));
                    WARNS.add(kept);
                }
            }
            return ok(null);
        });
        server.route("POST", ROOT + "tracker/findPositionsByTaskId", request -> {
            JsonObject query = json(request);
            String taskId = query.get("taskId").getAsString();
            JsonObject answer = answer(points(query, p -> taskId.equals(str(p, "taskId"))));
            synchronized (TASKS) {
                if (TASKS.containsKey(taskId)) {
                    answer.add("task", withTimeText(TASKS.get(taskId)));
                }
            }
            return AppServer.Response.json(answer.toString());
        });
        server.route("POST", ROOT + "tracker/findPositions", request -> {
            JsonObject query = json(request);
            long from = time(query, "startTime"), to = time(query, "endTime");
            return ok(points(query, p -> p.get("originTime").getAsLong() >= from && p.get("originTime").getAsLong() <= to));
        });
        server.route("POST", ROOT + "tasks/list", request -> {
            JsonObject query = json(request);
            long from = time(query, "startTime"), to = time(query, "endTime");
            int page = query.get("page").getAsInt(), pageSize = query.get("pageSize").getAsInt();
            List<JsonObject> found = new ArrayList<>();
            synchronized (TASKS) {
                for (JsonObject task : TASKS.values()) {
                    long start = task.has("startTime") ? task.get("startTime").getAsLong() : 0;
                    if (sameUser(query, task) && start >= from && start <= to) {
                        found.add(task);
                    }
                }
            }
            JsonArray list = new JsonArray();
            // page counts from 1
            for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(found.size(), page * pageSize); i++) {
                list.add(withTimeText(found.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            data.add("list", list);
            return ok(data);
        });
    }

    private interface PointFilter {
        boolean keep(JsonObject point);
    }

    private static JsonArray points(JsonObject query, PointFilter filter) {
        JsonArray found = new JsonArray();
        synchronized (POINTS) {
            for (JsonObject point : POINTS) {
                if (sameUser(query, point) && filter.keep(point)) {
                    found.add(point);
                }
            }
        }
        return found;
    }

    private static boolean sameUser(JsonObject query, JsonObject item) {
        return str(query, "appKey").equals(str(item, "appKey")) && str(query, "userName").equals(str(item, "userName"));
    }

    /** A task with its times as text, the form the app reads back. */
    private static JsonObject withTimeText(JsonObject task) {
        JsonObject copy = task.deepCopy();
        for (String key : new String[]{"startTime", "endTime"}) {
            if (copy.has(key) && !copy.get(key).isJsonNull()) {
                copy.addProperty(key, new SimpleDateFormat(TIME).format(new Date(copy.get(key).getAsLong())));
            }
        }
        return copy;
    }

    private static long time(JsonObject query, String key) throws ParseException {
        return new SimpleDateFormat(TIME).parse(query.get(key).getAsString()).getTime();
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static AppServer.Response ok(JsonElement data) {
        return AppServer.Response.json(answer(data).toString());
    }

    private static JsonObject json(AppServer.Request request) throws IOException {
        return JsonParser.parseString(text(request)).getAsJsonObject();
    }

    /** The body as text, unzipped when it was sent gzip-compressed. */
    private static String text(AppServer.Request request) throws IOException {
        if (!"gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            return request.text();
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(request.body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
