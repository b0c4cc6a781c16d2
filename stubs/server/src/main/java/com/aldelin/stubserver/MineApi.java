/*
 * Stand-in for the gateway's APIs behind the "Mine" screens (the real gateway can't be had here):
 * the logged-in user's profile (view and modify), the password change (the app sends SM3 of the
 * MD5 of the old and new passwords, the same digest GatewayApi keeps for login) and the user's
 * notice settings (one on/off status per notice type). It works on GatewayApi's users and tokens
 * and keeps each user's notice settings in memory.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class MineApi implements AppServer.Api {

    private static final String UC = "/gridcloud-usercenter/userManage";
    private static final String NOTICE = "/gridcloud-goveoffice";
    /** The notice types a user can switch (notice, document, attendance, issues, task, watch). */
    private static final int[] NOTICE_TYPES = {1001, 1002, 1006, 2004, 2005, 2006, 2007, 4001, 8001};
    /** user id → notice type → status (1 on, 0 off); every type starts on. */
    private static final Map<Long, Map<Integer, Integer>> NOTICE_SETTINGS = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        server.route("GET", UC + "/viewUserInfo", r -> {
            JsonObject user = GatewayApi.userOf(r.header("Authorization"));
            if (user == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonObject info = user.deepCopy();
            info.remove("credential");
            info.remove("menus");
            if (!info.has("fullDeptName") && info.has("mainDept")) {
                info.add("fullDeptName", info.getAsJsonObject("mainDept").get("deptName"));
            }
            return GatewayApi.ok(info);
        });
        // The app reads these two answers raw, so a refusal is an HTTP error status.
        server.route("POST", UC + "/modifyUser", r -> {
            JsonObject user = GatewayApi.userOf(r.header("Authorization"));
            if (user == null) {
                return AppServer.Response.status(401, "登录已失效，请重新登录");
            }
            JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
            if (body.get("id").getAsLong() != user.get("id").getAsLong()) {
                return AppServer.Response.status(403, "只能修改本人信息");
            }
            copy(body, "name", user, "name");
            copy(body, "mobile", user, "mobile");
            copy(body, "telephone", user, "workTel");
            copy(body, "email", user, "email");
            return GatewayApi.ok(new JsonPrimitive("修改成功"));
        });
        server.route("POST", UC + "/resetPwd", r -> {
            JsonObject user = GatewayApi.userOf(r.header("Authorization"));
            if (user == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
            if (!body.get("userId").getAsString().equals(user.get("id").getAsString())) {
                return GatewayApi.fail(403, "只能修改本人密码");
            }
            if (!user.get("credential").getAsString().equals(body.get("oldPwd").getAsString())) {
                return GatewayApi.fail(400, "原密码错误");
            }
            user.addProperty("credential", body.get("pwd").getAsString());
            return GatewayApi.ok(new JsonObject());
        });
        server.route("GET", NOTICE + "/systemNoticeAppResource/appStrengthNoticeConfig", r -> {
            JsonObject user = GatewayApi.userOf(r.header("Authorization"));
            if (user == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> e : settingsOf(user.get("id").getAsLong()).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("contentDetailType", e.getKey());
                item.addProperty("status", e.getValue());
                list.add(item);
            }
            return GatewayApi.ok(list);
        });
        server.route("POST", NOTICE + "/systemNotice/strength/config", r -> {
            JsonObject user = GatewayApi.userOf(r.header("Authorization"));
            if (user == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
            long userId = body.get("userId").getAsLong();
            if (userId != user.get("id").getAsLong()) {
                return GatewayApi.fail(403, "只能修改本人的通知设置");
            }
            int type = body.get("contentDetailType").getAsInt();
            int status = body.get("status").getAsInt();
            Map<Integer, Integer> settings = settingsOf(userId);
            if (!settings.containsKey(type) || (status != 0 && status != 1)) {
                return GatewayApi.fail(400, "参数错误");
            }
            settings.put(type, status);
            return GatewayApi.ok(new JsonPrimitive("设置成功"));
        });
    }

    private static Map<Integer, Integer> settingsOf(long userId) {
        return NOTICE_SETTINGS.computeIfAbsent(userId, id -> {
            Map<Integer, Integer> settings = new ConcurrentSkipListMap<>();
            for (int type : NOTICE_TYPES) {
                settings.put(type, 1);
            }
            return settings;
        });
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        JsonElement value = from.get(name);
        if (value != null && !value.isJsonNull()) {
            to.add(as, value);
        }
    }
}
