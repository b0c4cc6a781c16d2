/*
 * Stand-in for the app cloud's workbench API and the H5 server's message inbox (neither can be had
 * here). Workbench: app groups published per app key (POST /stub/workbench/apps?appKey=, body
 * {"groups": [...]}) are answered by the app list; a key with none gets the default workbench.
 * Inbox: messages sent to a user (POST /basetools-message/inbox/send, body {receiverId, type 1-5,
 * title, content}) are kept; the first-level list gives per type the latest one and the unread
 * count, the detail list pages a type newest first and marks what it shows read, and "all read"
 * marks every message of the user read. Answers are {code: 200, data, msg}.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BenchApi implements AppServer.Api {
    private static final String WORKBENCH = "/api/light-app-web/web/appcloud/api/workbench/app/list";
    private static final String INBOX = "/basetools-message/inbox/";

    private final Map<String, JsonObject> workbenches = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();

    public BenchApi() {
        JsonObject app = new JsonObject();
        app.addProperty("name", "通知公告");
        app.addProperty("appType", "prism");
        app.addProperty("index", 0);
        app.addProperty("image", "");
        app.addProperty("url", "http://127.0.0.1:18600/#/tabList/noticeReceived");
        app.addProperty("packageName", "com.aldelin.h5.notice");
        app.addProperty("permName", "");
        JsonArray apps = new JsonArray();
        apps.add(app);
        JsonObject group = new JsonObject();
        group.addProperty("groupName", "常用应用");
        group.add("apps", apps);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject bench = new JsonObject();
        bench.add("groups", groups);
        workbenches.put("", bench);
    }

    @Override
    public void register(AppServer server) {
        server.route("POST", "/stub/workbench/apps", r -> {
            JsonObject bench = JsonParser.parseString(r.text()).getAsJsonObject();
            synchronized (this) {
                workbenches.put(key(r.query.get("appKey")), bench);
            }
            return ok(new JsonObject());
        });
        server.route("GET", WORKBENCH, r -> {
            synchronized (this) {
                JsonObject bench = workbenches.get(key(r.query.get("appKey")));
                return ok((bench == null ? workbenches.get("") : bench).deepCopy());
            }
        });
        server.route("POST", INBOX + "send", r -> {
            JsonObject message = JsonParser.parseString(r.text()).getAsJsonObject();
            message.addProperty("receiverId", message.get("receiverId").getAsString());
            message.addProperty("displayDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            message.addProperty("read", false);
            synchronized (this) {
                messages.add(message);
            }
            return ok(new JsonObject());
        });
        server.route("GET", INBOX + "selectAppMessageFirstLevelList", r -> {
            Map<Integer, JsonObject> latest = new LinkedHashMap<>();
            synchronized (this) {
                for (JsonObject m : of(r.query.get("receiverId"), null)) {
                    int type = m.get("type").getAsInt();
                    JsonObject item = latest.get(type);
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("type", type);
                        item.addProperty("unReadCount", 0);
                        latest.put(type, item);
                    }
                    item.addProperty("displayDate", m.get("displayDate").getAsString());
                    item.addProperty("content", m.get("content").getAsString());
                    if (!m.get("read").getAsBoolean()) {
                        item.addProperty("unReadCount", item.get("unReadCount").getAsInt() + 1);
                    }
                }
            }
            JsonArray list = new JsonArray();
            latest.values().forEach(list::add);
            return ok(list);
        });
        server.route("GET", INBOX + "pageAppMessageDetail", r -> {
            int page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
            int rows = Math.max(1, Integer.parseInt(r.query.getOrDefault("rows", "10")));
            JsonArray list = new JsonArray();
            int total;
            synchronized (this) {
                List<JsonObject> all = of(r.query.get("receiverId"), r.query.get("firstLevelId"));
                total = all.size();
                for (int i = total - 1 - (page - 1) * rows; i >= 0 && list.size() < rows; i--) {
                    JsonObject m = all.get(i);
                    m.addProperty("read", true);
                    JsonObject row = new JsonObject();
                    row.add("displayDate", m.get("displayDate"));
                    row.add("title", m.get("title"));
                    row.add("content", m.get("content"));
                    list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            data.add("rows", list);
            return ok(data);
        });
        server.route("GET", INBOX + "updateAllMessageIsRead", r -> {
            synchronized (this) {
                for (JsonObject m : of(r.query.get("receiverId"), null)) {
                    m.addProperty("read", true);
                }
            }
            return ok(new JsonObject());
        });
    }

    private static String key(String appKey) {
        return appKey == null ? "" : appKey;
    }

    /** The user's messages in the order they came, of one type when type is given. */
    private List<JsonObject> of(String receiverId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("receiverId").getAsString().equals(receiverId)
                    && (type == null || m.get("type").getAsString().equals(type))) {
                list.add(m);
            }
        }
        return list;
    }

    private static AppServer.Response ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.add("data", data);
        json.addProperty("msg", "success");
        return AppServer.Response.json(json.toString());
    }
}
