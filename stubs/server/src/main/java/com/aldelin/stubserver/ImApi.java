/*
 * Stand-in for the app backend's IM token API: /user/getToken gives out an IM token for a user,
 * /user/getIMConnection makes the listed people known to the IM server. Registering it also starts
 * the IM server (ImServer, 127.0.0.1:18602).
 */
package com.aldelin.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ImApi implements AppServer.Api {
    @Override
    public void register(AppServer server) {
        ImServer im = ImServer.start();
        server.route("POST", "/user/getToken", request -> {
            JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
            String userID = body.get("chatUserId").getAsString();
            JsonObject reply = new JsonObject();
            reply.addProperty("errCode", 0);
            reply.addProperty("errMsg", "");
            reply.addProperty("userID", userID);
            reply.addProperty("token", im.issueToken(userID));
            reply.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            return AppServer.Response.json(reply.toString());
        });
        server.route("POST", "/user/getIMConnection", request -> {
            JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("personList")) {
                JsonObject p = e.getAsJsonObject();
                im.registerUser(p.get("userChatId").getAsString(), text(p, "nickName"), text(p, "faceUrl"));
            }
            return AppServer.Response.json("{\"code\":200,\"msg\":\"ok\"}");
        });
    }

    /** A string member, or null when it is absent or JSON null (a contact without an avatar). */
    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
