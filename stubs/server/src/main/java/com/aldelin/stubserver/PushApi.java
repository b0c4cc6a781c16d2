/*
 * Stand-in for the push server's HTTP APIs (send, bind) and the message-center API, served by
 * AppServer: each message is handed to PushServer, which routes it to the socket.io clients it
 * names. Bindings, chat channels and tokens are kept in memory. Signed requests are checked by the
 * Checker that the caller installs (the app's own validators); without one they are refused.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushApi implements AppServer.Api {

    /** Checks signatures the way the message center does. */
    public interface Checker {
        /** body: a signed message {appKey, info, secretMethod, sign} */
        boolean validMsg(String body) throws Exception;

        /** body: a signed token request {appId, appKey, userId, secretMethod, sign} */
        boolean validTokenSign(String body) throws Exception;
    }

    public static volatile Checker checker;

    /** client id -> third-party (JPush) registration id */
    public static final Map<String, String> BINDINGS = new ConcurrentHashMap<>();
    private static final Set<String> CHANNELS = ConcurrentHashMap.newKeySet();
    /** token -> "appKey/userId" */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();

    @Override
    public void register(AppServer server) {
        server.route("POST", "/api/sendMessage", r -> {
            JsonObject m = json(r);
            return result(200, "success", deliver(str(m, "messageType"), m.getAsJsonArray("targetClientId"),
                    str(m, "messageContent")));
        });
        server.route("POST", "/api/bindUser", r -> {
            JsonObject m = json(r);
            String clientId = str(m, "clientId");
            String third = str(m, "thirdUserId");
            if (clientId == null || third == null) {
                return result(400, "clientId and thirdUserId are required", null);
            }
            BINDINGS.put(clientId, third);
            return result(200, "success", null);
        });
        server.route("POST", "/msg/agent/api/sendMsg", r -> sendInfo(json(r)));
        server.route("POST", "/msg/agent/api/sendMsgBySecred", r -> {
            String refused = refused(r, true);
            return refused != null ? result(401, refused, null) : sendInfo(json(r).getAsJsonObject("info"));
        });
        server.route("POST", "/msg/agent/api/createToken", r -> token(r, false));
        server.route("POST", "/msg/agent/api/refreshToken", r -> token(r, true));
        server.route("POST", "/msg/agent/api/removeToken", r -> {
            String refused = refused(r, false);
            if (refused != null) {
                return result(401, refused, null);
            }
            JsonObject m = json(r);
            TOKENS.values().remove(str(m, "appKey") + "/" + str(m, "userId"));
            return result(200, "success", null);
        });
        server.route("POST", "/msg/agent/api/sendMsgByToken", r -> {
            JsonObject m = json(r);
            if (!TOKENS.containsKey(String.valueOf(str(m, "token")))) {
                return result(401, "token not valid", null);
            }
            return sendInfo(m.getAsJsonObject("info"));
        });
        server.route("POST", "/msg/agent/api/buildChatChannel", r -> {
            CHANNELS.add(str(json(r), "namespace"));
            return result(200, "success", null);
        });
        server.route("POST", "/msg/agent/api/destroyChatChannel", r -> CHANNELS.remove(str(json(r), "namespace"))
                ? result(200, "success", null) : result(404, "no such channel", null));
    }

    /** Why the checker refuses the signed request, or null when it passes. */
    private static String refused(AppServer.Request r, boolean message) {
        try {
            if (checker != null && (message ? checker.validMsg(r.text()) : checker.validTokenSign(r.text()))) {
                return null;
            }
            return "sign not valid";
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    private AppServer.Response token(AppServer.Request r, boolean refresh) {
        String refused = refused(r, false);
        if (refused != null) {
            return result(401, refused, null);
        }
        JsonObject m = json(r);
        String owner = str(m, "appKey") + "/" + str(m, "userId");
        if (refresh || !TOKENS.containsValue(owner)) {
            TOKENS.values().remove(owner);
            TOKENS.put(UUID.randomUUID().toString(), owner);
        }
        for (Map.Entry<String, String> e : TOKENS.entrySet()) {
            if (e.getValue().equals(owner)) {
                return result(200, "success", e.getKey());
            }
        }
        return result(500, "no token", null);
    }

    /** A message-center MessageInfo: event msgType (default "message"), payload msgContent. */
    private AppServer.Response sendInfo(JsonObject info) {
        if (info == null || str(info, "msgContent") == null) {
            return result(400, "msgContent is required", null);
        }
        return result(200, "success", deliver(str(info, "msgType"), info.getAsJsonArray("targetClientId"),
                str(info, "msgContent")));
    }

    private int deliver(String event, JsonArray targets, String payload) {
        if (targets == null || payload == null) {
            return 0;
        }
        String[] ids = new String[targets.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = targets.get(i).getAsString();
        }
        return PushServer.start().send(event == null || event.isEmpty() ? "message" : event, ids, payload);
    }

    private JsonObject json(AppServer.Request r) {
        JsonObject o = gson.fromJson(r.text(), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private AppServer.Response result(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", gson.toJsonTree(data));
        }
        return AppServer.Response.json(o.toString());
    }
}
