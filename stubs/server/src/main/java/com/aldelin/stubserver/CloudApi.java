/*
 * Stand-in for the app cloud's upgrade APIs: plug-in dispatch, single check and report, app and
 * patch dispatch, upgrade event report and service config. It holds the releases published to it
 * (POST /stub/cloud/plugins|apps|patches, the file as body; an app or patch for one appKey when
 * given) and answers each check with the newest release above the version the app sends; the
 * files are served from /stub/cloud/files/. What the app reports is kept and listed at GET /stub/cloud/reports.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudApi implements AppServer.Api {
    private static final String API = "/api/light-app-web/mobile/appcloud/api/";
    private static final String BASE = "http://127.0.0.1:" + AppServer.PORT;

    /** One published release: a plug-in (by package), the app or a patch. */
    static final class Release {
        String kind;
        String packageName;
        String appKey;
        int versionCode;
        String versionName;
        String title;
        String updateContent;
        boolean forced;
        String md5;
        String file;
    }

    private final List<Release> releases = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> serviceConfigs = new ConcurrentHashMap<>();
    private final JsonArray reports = new JsonArray();

    @Override
    public void register(AppServer server) {
        server.route("POST", "/stub/cloud/plugins", r -> publish(r, "plugin"));
        server.route("POST", "/stub/cloud/apps", r -> publish(r, "app"));
        server.route("POST", "/stub/cloud/patches", r -> publish(r, "patch"));
        server.route("POST", "/stub/cloud/services", r -> {
            serviceConfigs.put(r.query.get("appKey"), JsonParser.parseString(r.text()).getAsJsonArray());
            return ok(null);
        });
        server.route("GET", "/stub/cloud/files/", r -> {
            byte[] body = files.get(r.path.substring("/stub/cloud/files/".length()));
            return body == null ? AppServer.Response.status(404, "no file")
                    : new AppServer.Response(200, "application/octet-stream", body);
        });
        server.route("GET", "/stub/cloud/reports", r -> {
            synchronized (reports) {
                return AppServer.Response.json(reports.toString());
            }
        });
        server.route("POST", API + "replugin/dispatch", this::pluginDispatch);
        server.route("POST", API + "replugin/update", this::pluginSingle);
        server.route("POST", API + "replugin/report", r -> {
            report("replugin/report", r);
            JsonObject conf = new JsonObject();
            conf.addProperty("interval", 30);
            JsonObject data = new JsonObject();
            data.add("conf", conf);
            return ok(data);
        });
        server.route("POST", API + "app/upgradeEventReport", r -> {
            report("app/upgradeEventReport", r);
            return ok(null);
        });
        server.route("POST", API + "app/dispatch", r -> versionDispatch(r, "app", 200));
        server.route("POST", API + "patch/dispatch", r -> versionDispatch(r, "patch", 0));
        server.route("POST", API + "service/config", r -> {
            // the app sends "appKey=<key>" as its body
            String appKey = r.params().getOrDefault("appKey", r.text().replaceFirst("^appKey=", ""));
            JsonArray config = serviceConfigs.get(appKey);
            return AppServer.Response.json(config == null ? "[]" : config.toString());
        });
    }

    private AppServer.Response publish(AppServer.Request r, String kind) throws Exception {
        Release release = new Release();
        release.kind = kind;
        release.packageName = r.query.get("pkg");
        release.appKey = r.query.get("appKey");
        release.versionCode = Integer.parseInt(r.query.get("version"));
        release.versionName = r.query.getOrDefault("name", String.valueOf(release.versionCode));
        release.title = r.query.getOrDefault("title", release.packageName);
        release.updateContent = r.query.getOrDefault("content", "");
        release.forced = Boolean.parseBoolean(r.query.get("forced"));
        release.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.body)));
        release.file = kind + "-" + (release.packageName == null ? "" : release.packageName + "-") + release.versionCode
                + (kind.equals("app") ? ".apk" : ".jar");
        files.put(release.file, r.body);
        synchronized (releases) {
            releases.add(release);
        }
        return ok(null);
    }

    /** The newest release of that kind (and package, when given) above versionCode, for appKey or for none, or null. */
    private Release newest(String kind, String packageName, int versionCode, String appKey) {
        Release best = null;
        synchronized (releases) {
            for (Release r : releases) {
                if (r.kind.equals(kind) && (packageName == null || packageName.equals(r.packageName))
                        && (r.appKey == null || r.appKey.equals(appKey))
                        && r.versionCode > versionCode && (best == null || r.versionCode > best.versionCode)) {
                    best = r;
                }
            }
        }
        return best;
    }

    private static JsonObject plugin(Release r) {
        JsonObject o = new JsonObject();
        o.addProperty("packageName", r.packageName);
        o.addProperty("versionCode", r.versionCode);
        o.addProperty("title", r.title);
        o.addProperty("src", BASE + "/stub/cloud/files/" + r.file);
        o.addProperty("updateContent", r.updateContent);
        o.addProperty("resourceType", 0);
        o.addProperty("forced", r.forced);
        return o;
    }

    private AppServer.Response pluginDispatch(AppServer.Request r) {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        JsonArray answer = new JsonArray();
        if (body.has("pluginList")) {
            for (JsonElement e : body.getAsJsonArray("pluginList")) {
                JsonObject p = e.getAsJsonObject();
                Release newer = newest("plugin", p.get("packageName").getAsString(), p.get("versionCode").getAsInt(), null);
                if (newer != null) {
                    answer.add(plugin(newer));
                }
            }
        }
        return ok(answer);
    }

    private AppServer.Response pluginSingle(AppServer.Request r) {
        JsonObject p = JsonParser.parseString(r.text()).getAsJsonObject().getAsJsonObject("plugin");
        Release newer = p == null ? null : newest("plugin", p.get("packageName").getAsString(), p.get("versionCode").getAsInt(), null);
        return ok(newer == null ? new JsonObject() : plugin(newer));
    }

    /** App and patch dispatch: the newest release for app_key above app_info.versionCode (patches: above the applied patch, conditions.app_version_code). */
    private AppServer.Response versionDispatch(AppServer.Request r, String kind, int okCode) {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        int current;
        if (kind.equals("patch")) {
            JsonObject conditions = body.has("conditions") && body.get("conditions").isJsonObject() ? body.getAsJsonObject("conditions") : null;
            current = conditions != null && conditions.has("app_version_code") ? conditions.get("app_version_code").getAsInt() : 0;
        } else {
            current = body.has("app_info") && !body.get("app_info").isJsonNull()
                    ? body.getAsJsonObject("app_info").get("versionCode").getAsInt() : 0;
        }
        String appKey = body.has("app_key") ? body.get("app_key").getAsString() : null;
        Release newer = newest(kind, null, current, appKey);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", okCode);
        if (newer != null) {
            JsonObject data = new JsonObject();
            data.addProperty("updateUrl", BASE + "/stub/cloud/files/" + newer.file);
            data.addProperty("versionCode", newer.versionCode);
            data.addProperty("versionName", newer.versionName);
            data.addProperty("updateContent", newer.updateContent);
            data.addProperty("md5", newer.md5);
            data.addProperty("forced", newer.forced);
            data.addProperty("ignore", false);
            answer.add("data", data);
        }
        return AppServer.Response.json(answer.toString());
    }

    private void report(String api, AppServer.Request r) {
        JsonObject entry = new JsonObject();
        entry.addProperty("api", api);
        entry.add("body", JsonParser.parseString(r.text()));
        synchronized (reports) {
            reports.add(entry);
        }
    }

    private static AppServer.Response ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("errmsg", "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return AppServer.Response.json(new Gson().toJson(answer));
    }
}
