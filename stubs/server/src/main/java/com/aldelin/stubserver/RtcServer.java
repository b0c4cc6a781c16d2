/*
 * Stand-in for the RTC servers (signalling, rooms, media), which can't be had here: one server on
 * 127.0.0.1:18603 (okhttp's MockWebServer with a dispatcher), over TLS (wss/https, the app's default)
 * with a self-signed certificate made at start, with
 * - the signalling websocket /webrtc/ws/sig: clients register with "new", join and leave rooms,
 *   announce their streams (room_update) and control members (room_control, with the room's master
 *   secret); each signal goes to the room's other members or to the member it names;
 * - the room API /webrtc/api/room/: create (keeps the master secret), find, delete;
 * - the media API /media/api/rtc/v1/publish/ and /play/: keeps published streams and answers each
 *   offer with an SDP answer (sections audio first, directions reversed), or refuses to play a
 *   stream that is not published.
 * Under Robolectric, start it inside the test (not in @BeforeClass), so that its TLS runs on the
 * provider the test installs (Conscrypt), as the app's client does.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class RtcServer {
    public static final int PORT = 18603;

    private static RtcServer sInstance;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    /** roomId -> room */
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** uid -> its signalling socket */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /** published stream urls (without query) */
    private final Map<String, String> streams = new ConcurrentHashMap<>();

    static class Room {
        final String id;
        final String masterSecret;
        final String owner;
        final Map<String, JsonObject> members = new LinkedHashMap<>();

        Room(String id, String masterSecret, String owner) {
            this.id = id;
            this.masterSecret = masterSecret;
            this.owner = owner;
        }
    }

    private RtcServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return RtcServer.this.dispatch(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public static synchronized RtcServer start() {
        if (sInstance == null) {
            try {
                sInstance = new RtcServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** The uids in the room, or null when there is no such room. */
    public synchronized List<String> members(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new ArrayList<>(room.members.keySet());
    }

    public boolean isPublished(String streamUrl) {
        return streams.containsKey(base(streamUrl));
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        if (path.equals("/webrtc/ws/sig")) {
            return new MockResponse().withWebSocketUpgrade(new Listener());
        }
        if (path.startsWith("/webrtc/api/room")) {
            String id = path.substring("/webrtc/api/room".length()).replace("/", "");
            Map<String, String> form = form(request.getBody().readUtf8());
            synchronized (this) {
                if ("POST".equals(method)) {
                    String roomId = UUID.randomUUID().toString().substring(0, 8);
                    rooms.put(roomId, new Room(roomId, form.get("masterSecret"), form.get("uid")));
                    JsonObject data = new JsonObject();
                    data.addProperty("roomId", roomId);
                    return json(200, "success", data);
                }
                Room room = rooms.get(id);
                if (room == null) {
                    return json(404, "room not found", null);
                }
                if ("DELETE".equals(method)) {
                    if (room.masterSecret == null || !room.masterSecret.equals(form.get("masterSecret"))) {
                        return json(403, "wrong master secret", null);
                    }
                    rooms.remove(id);
                    for (String uid : room.members.keySet()) {
                        signal(uid, "left", roomMsg(room, uid));
                    }
                }
                return json(200, "success", null);
            }
        }
        if (path.startsWith("/media/api/rtc/v1/")) {
            JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
            String streamUrl = str(body, "streamurl");
            String sdp = str(body, "sdp");
            if (streamUrl == null || sdp == null || !sdp.contains("m=")) {
                return media(400, null);
            }
            if (path.contains("/publish")) {
                streams.put(base(streamUrl), sdp);
            } else if (!streams.containsKey(base(streamUrl))) {
                return media(404, null);
            }
            return media(0, answer(sdp));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String base(String streamUrl) {
        int q = streamUrl == null ? -1 : streamUrl.indexOf('?');
        return q < 0 ? streamUrl : streamUrl.substring(0, q);
    }

    /** The answer to an offer: the same sections, audio first, each with its direction reversed. */
    static String answer(String offer) {
        String[] parts = offer.split("\r\n(?=m=)");
        StringBuilder audio = new StringBuilder();
        StringBuilder other = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            String section = parts[i].replace("a=sendonly", "a=@recv").replace("a=recvonly", "a=sendonly")
                    .replace("a=@recv", "a=recvonly");
            if (!section.endsWith("\r\n")) {
                section += "\r\n";
            }
            (section.startsWith("m=audio") ? audio : other).append(section);
        }
        return "v=0\r\no=rtc-stub 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" + audio + other;
    }

    private class Listener extends WebSocketListener {
        private String uid;

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject msg = gson.fromJson(text, JsonObject.class);
            String type = str(msg, "type");
            JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
            synchronized (RtcServer.this) {
                if ("new".equals(type)) {
                    uid = str(data, "id");
                    sockets.put(uid, ws);
                } else if (uid == null) {
                    return;
                } else if ("join".equals(type)) {
                    join(uid, data);
                } else if ("leave".equals(type)) {
                    leave(uid, str(data, "roomId"));
                } else if ("room_update".equals(type)) {
                    update(uid, data);
                } else if ("room_control".equals(type)) {
                    control(data);
                } else if ("invite".equals(type) || "reply".equals(type)) {
                    signal(str(data, "to"), type, data);
                } else if ("bye".equals(type)) {
                    bye();
                }
            }
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            synchronized (RtcServer.this) {
                bye();
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            synchronized (RtcServer.this) {
                bye();
            }
        }

        private void bye() {
            if (uid == null) {
                return;
            }
            for (Room room : new ArrayList<>(rooms.values())) {
                if (room.members.containsKey(uid)) {
                    leave(uid, room.id);
                }
            }
            sockets.remove(uid);
            uid = null;
        }
    }

    private void join(String uid, JsonObject data) {
        Room room = str(data, "roomId") == null ? null : rooms.get(str(data, "roomId"));
        JsonObject reply = new JsonObject();
        reply.addProperty("roomId", str(data, "roomId"));
        reply.addProperty("from", uid);
        if (room == null) {
            reply.addProperty("code", 404);
            signal(uid, "joined", reply);
            return;
        }
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("displayName", str(data, "displayName"));
        member.addProperty("connectionState", 1);
        room.members.put(uid, member);
        reply.addProperty("code", 200);
        reply.add("roomInfo", roomInfo(room));
        signal(uid, "joined", reply);
        JsonObject notice = roomMsg(room, uid);
        notice.add("member", member);
        toOthers(room, uid, "room_user_join", notice);
    }

    private void leave(String uid, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null || !room.members.containsKey(uid)) {
            return;
        }
        JsonObject member = room.members.remove(uid);
        member.addProperty("connectionState", 0);
        signal(uid, "left", roomMsg(room, uid));
        JsonObject notice = roomMsg(room, uid);
        notice.add("member", member);
        toOthers(room, uid, "room_user_leave", notice);
    }

    private void update(String uid, JsonObject data) {
        Room room = rooms.get(str(data, "roomId"));
        if (room == null || !room.members.containsKey(uid)) {
            return;
        }
        JsonObject member = room.members.get(uid);
        member.add("publishState", data.get("publishState"));
        member.add("streamUrl", data.get("streamUrl"));
        JsonObject notice = roomMsg(room, uid);
        notice.add("member", member);
        notice.add("roomInfo", roomInfo(room));
        toOthers(room, uid, "room_update", notice);
    }

    private void control(JsonObject data) {
        Room room = rooms.get(str(data, "roomId"));
        if (room == null || room.masterSecret == null || !room.masterSecret.equals(str(data, "masterSecret"))) {
            return;
        }
        JsonObject control = data.getAsJsonObject("control");
        JsonArray ids = data.getAsJsonArray("memberIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            String memberId = id.getAsString();
            if (!room.members.containsKey(memberId)) {
                continue;
            }
            JsonObject member = new JsonObject();
            member.addProperty("uid", memberId);
            member.add("control", control);
            JsonObject notice = roomMsg(room, memberId);
            notice.add("member", member);
            signal(memberId, "room_control", notice);
            if (control != null && control.has("kick") && control.get("kick").getAsBoolean()) {
                JsonObject gone = room.members.remove(memberId);
                JsonObject leftNotice = roomMsg(room, memberId);
                leftNotice.add("member", gone);
                toOthers(room, memberId, "room_user_leave", leftNotice);
            }
        }
    }

    private JsonObject roomMsg(Room room, String from) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", room.id);
        o.addProperty("from", from);
        return o;
    }

    private JsonObject roomInfo(Room room) {
        JsonObject info = new JsonObject();
        info.addProperty("roomId", room.id);
        info.addProperty("ownerId", room.owner);
        JsonArray members = new JsonArray();
        for (JsonObject m : room.members.values()) {
            members.add(m);
        }
        info.add("members", members);
        return info;
    }

    private void toOthers(Room room, String uid, String type, JsonObject data) {
        for (String other : room.members.keySet()) {
            if (!other.equals(uid)) {
                signal(other, type, data);
            }
        }
    }

    private void signal(String uid, String type, JsonObject data) {
        WebSocket ws = uid == null ? null : sockets.get(uid);
        if (ws != null) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", type);
            msg.add("data", data);
            ws.send(msg.toString());
        }
    }

    private MockResponse json(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    private MockResponse media(int code, String sdp) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (sdp != null) {
            o.addProperty("sdp", sdp);
            o.addProperty("sessionid", UUID.randomUUID().toString());
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
