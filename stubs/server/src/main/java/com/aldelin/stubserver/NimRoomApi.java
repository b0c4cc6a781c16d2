/*
 * Stand-in for the app's team-call room API (the NetEase call kit's server side): creates rooms
 * (a channel id per channel name), hands out RTC tokens per user and registers NetEase IM accounts
 * (a token per accid, under its app key), kept in memory.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NimRoomApi implements AppServer.Api {
    /** channel name -> channel id */
    public static final Map<String, String> ROOMS = new ConcurrentHashMap<>();
    /** uid -> token */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** accid -> its NetEase IM token */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** the NetEase app key the accounts are registered under */
    public static final String APP_KEY = "pat-nim";

    private final Gson gson = new Gson();

    @Override
    public void register(AppServer server) {
        server.route("POST", "/app/V2/createRoom", r -> {
            JsonObject body = gson.fromJson(r.text(), JsonObject.class);
            if (body == null || !body.has("channelName") || !body.has("uid")) {
                return reply(400, "channelName and uid are required", null);
            }
            String cid = ROOMS.computeIfAbsent(body.get("channelName").getAsString(),
                    k -> String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L)));
            JsonObject data = new JsonObject();
            data.addProperty("cid", cid);
            return reply(200, "success", data);
        });
        server.route("POST", "/app/V2/getNertcToken", r -> {
            JsonObject body = gson.fromJson(r.text(), JsonObject.class);
            if (body == null || !body.has("uid")) {
                return reply(400, "uid is required", null);
            }
            String uid = body.get("uid").getAsString();
            boolean repeatUse = body.has("repeatUse") && body.get("repeatUse").getAsBoolean();
            String token = repeatUse ? TOKENS.computeIfAbsent(uid, k -> UUID.randomUUID().toString())
                    : UUID.randomUUID().toString();
            TOKENS.put(uid, token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return reply(200, "success", data);
        });
        server.route("GET", "/app/registerAccidAndReturnToken", r -> {
            String accid = r.query.get("accid");
            if (accid == null || accid.isEmpty()) {
                return reply(400, "accid is required", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("accid", accid);
            data.addProperty("token", ACCOUNTS.computeIfAbsent(accid, k -> UUID.randomUUID().toString()));
            data.addProperty("appKey", APP_KEY);
            return reply(200, "success", data);
        });
    }

    private AppServer.Response reply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return AppServer.Response.json(o.toString());
    }
}
