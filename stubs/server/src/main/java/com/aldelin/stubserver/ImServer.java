/*
 * Stand-in for the IM (OpenIM) server: keeps users, tokens, groups, conversations and messages in
 * memory and serves the OpenIM client stand-in over a WebSocket on 127.0.0.1:18602 (the app's
 * imWsUrl). A request {"id", "op", "data"} gets {"id", "errCode", "errMsg", "data"}; what reaches
 * other users is pushed to them as {"push", "data"}. ImApi gives out the tokens.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImServer implements WebSocketServer.Handler {
    public static final int PORT = 18602;
    private static ImServer sInstance;

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> groups = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> members = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> hidden = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> conversations = new HashMap<>();
    private final Map<String, WebSocketServer.Connection> online = new HashMap<>();
    private int seq;

    /** Starts the server on PORT once and returns it. */
    public static synchronized ImServer start() {
        if (sInstance == null) {
            ImServer server = new ImServer();
            try {
                new WebSocketServer(PORT, server);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sInstance = server;
        }
        return sInstance;
    }

    /** Adds or updates a user. */
    public synchronized void registerUser(String userID, String nickname, String faceURL) {
        JsonObject user = user(userID);
        if (nickname != null) {
            user.addProperty("nickname", nickname);
        }
        if (faceURL != null) {
            user.addProperty("faceURL", faceURL);
        }
    }

    /** Gives out a token for a user. */
    public synchronized String issueToken(String userID) {
        user(userID);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userID);
        return token;
    }

    private JsonObject user(String userID) {
        return users.computeIfAbsent(userID, id -> {
            JsonObject u = new JsonObject();
            u.addProperty("userID", id);
            u.addProperty("nickname", id);
            return u;
        });
    }

    @Override
    public void onMessage(WebSocketServer.Connection connection, String text) {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.add("id", request.get("id"));
        try {
            JsonElement data;
            synchronized (this) {
                data = handle(connection, request.get("op").getAsString(), request.getAsJsonObject("data"));
            }
            reply.addProperty("errCode", 0);
            reply.addProperty("errMsg", "");
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (ImError e) {
            reply.addProperty("errCode", e.code);
            reply.addProperty("errMsg", e.getMessage());
        }
        connection.send(reply.toString());
    }

    @Override
    public synchronized void onClose(WebSocketServer.Connection connection) {
        if (connection.userID != null && online.get(connection.userID) == connection) {
            online.remove(connection.userID);
        }
    }

    private static class ImError extends RuntimeException {
        final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private JsonElement handle(WebSocketServer.Connection conn, String op, JsonObject d) {
        if (op.equals("login")) {
            String uid = str(d, "userID");
            if (empty(uid) || !uid.equals(tokens.get(str(d, "token")))) {
                throw new ImError(1001, "token invalid");
            }
            WebSocketServer.Connection old = online.put(uid, conn);
            if (old != null && old != conn) {
                old.send(push("kickedOffline", JsonNull.INSTANCE));
            }
            conn.userID = uid;
            return new JsonPrimitive("");
        }
        String me = conn.userID;
        if (me == null) {
            throw new ImError(1002, "not logged in");
        }
        switch (op) {
            case "logout":
                online.remove(me);
                conn.userID = null;
                return new JsonPrimitive("");
            case "getSelfUserInfo":
                return user(me);
            case "getUsersInfo": {
                JsonArray out = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("userIDs")) {
                    if (users.containsKey(id.getAsString())) {
                        out.add(users.get(id.getAsString()));
                    }
                }
                return out;
            }
            case "sendMessage":
                return send(me, d.getAsJsonObject("message"));
            case "getHistory":
                return history(me, str(d, "userID"), str(d, "groupID"), str(d, "startClientMsgID"), d.get("count").getAsInt());
            case "revokeMessage": {
                JsonObject m = findMessage(str(d, "clientMsgID"));
                if (!me.equals(str(m, "sendID"))) {
                    throw new ImError(1004, "only the sender can revoke");
                }
                m.addProperty("contentType", 111);
                for (String uid : parties(m)) {
                    if (!uid.equals(me)) {
                        pushTo(uid, "revoked", new JsonPrimitive(str(m, "clientMsgID")));
                    }
                }
                return new JsonPrimitive("");
            }
            case "deleteMessage":
                hidden.computeIfAbsent(me, k -> new HashSet<>()).add(str(findMessage(str(d, "clientMsgID")), "clientMsgID"));
                return new JsonPrimitive("");
            case "markC2CRead":
                return markC2CRead(me, str(d, "userID"), d.getAsJsonArray("msgIDList"));
            case "markGroupRead": {
                JsonObject c = conversation(me, "group_" + str(d, "groupID"), 2, str(d, "groupID"));
                c.addProperty("unreadCount", 0);
                pushConversation(me, c, false);
                return new JsonPrimitive("");
            }
            case "clearHistory": {
                String userID = str(d, "userID");
                String groupID = str(d, "groupID");
                Set<String> mine = hidden.computeIfAbsent(me, k -> new HashSet<>());
                for (JsonObject m : messages) {
                    if (inChat(m, me, userID, groupID)) {
                        mine.add(str(m, "clientMsgID"));
                    }
                }
                String cid = groupID != null ? "group_" + groupID : "single_" + userID;
                JsonObject c = conversations(me).get(cid);
                if (c != null) {
                    c.addProperty("latestMsg", "");
                    c.addProperty("unreadCount", 0);
                }
                return new JsonPrimitive("");
            }
            case "getAllConversations": {
                List<JsonObject> list = new ArrayList<>(conversations(me).values());
                list.sort((a, b) -> a.get("isPinned").getAsBoolean() != b.get("isPinned").getAsBoolean()
                        ? (a.get("isPinned").getAsBoolean() ? -1 : 1)
                        : Long.compare(b.get("latestMsgSendTime").getAsLong(), a.get("latestMsgSendTime").getAsLong()));
                JsonArray out = new JsonArray();
                list.forEach(out::add);
                return out;
            }
            case "getOneConversation": {
                String source = str(d, "sourceID");
                int type = d.get("sessionType").getAsInt();
                return conversation(me, (type == 2 ? "group_" : "single_") + source, type, source);
            }
            case "getRecvMessageOpt": {
                JsonArray out = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("conversationIDs")) {
                    JsonObject c = conversations(me).get(id.getAsString());
                    JsonObject info = new JsonObject();
                    info.addProperty("conversationId", id.getAsString());
                    info.addProperty("result", c == null ? 0 : c.get("recvMsgOpt").getAsInt());
                    out.add(info);
                }
                return out;
            }
            case "setRecvMessageOpt":
                for (JsonElement id : d.getAsJsonArray("conversationIDs")) {
                    JsonObject c = existing(me, id.getAsString());
                    c.add("recvMsgOpt", d.get("opt"));
                    pushConversation(me, c, false);
                }
                return new JsonPrimitive("");
            case "pinConversation": {
                JsonObject c = existing(me, str(d, "conversationID"));
                c.add("isPinned", d.get("isPinned"));
                pushConversation(me, c, false);
                return new JsonPrimitive("");
            }
            case "deleteConversation":
                if (conversations(me).remove(str(d, "conversationID")) == null) {
                    throw new ImError(1404, "no such conversation");
                }
                return new JsonPrimitive("");
            case "createGroup":
                return createGroup(me, d);
            case "getGroupsInfo": {
                JsonArray out = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("groupIDs")) {
                    JsonObject g = groups.get(id.getAsString());
                    if (g != null) {
                        out.add(g);
                    }
                }
                return out;
            }
            case "getJoinedGroups": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, Map<String, JsonObject>> e : members.entrySet()) {
                    if (e.getValue().containsKey(me)) {
                        out.add(groups.get(e.getKey()));
                    }
                }
                return out;
            }
            case "getGroupMembers": {
                int filter = d.get("filter").getAsInt();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : group(str(d, "groupID")).values()) {
                    int role = m.get("roleLevel").getAsInt();
                    if (filter == 0 || filter == 1 && role == 2 || filter == 2 && role == 3 || filter == 3 && role == 1) {
                        list.add(m);
                    }
                }
                JsonArray out = new JsonArray();
                int offset = d.get("offset").getAsInt();
                for (int i = offset; i < list.size() && i < offset + d.get("count").getAsInt(); i++) {
                    out.add(list.get(i));
                }
                return out;
            }
            case "inviteToGroup": {
                String gid = str(d, "groupID");
                Map<String, JsonObject> group = group(gid);
                if (!group.containsKey(me)) {
                    throw new ImError(1204, "not a member");
                }
                JsonArray out = new JsonArray();
                List<String> added = new ArrayList<>();
                for (JsonElement id : d.getAsJsonArray("userIDs")) {
                    String uid = id.getAsString();
                    JsonObject r = new JsonObject();
                    r.addProperty("userID", uid);
                    r.addProperty("result", group.containsKey(uid) ? -1 : 0);
                    out.add(r);
                    if (!group.containsKey(uid)) {
                        addMember(gid, uid, 1);
                        added.add(uid);
                    }
                }
                if (!added.isEmpty()) {
                    announce(gid, added);
                    notice(me, gid, 1509, nick(me) + "邀请" + nicks(added) + "加入了群聊");
                }
                return out;
            }
            case "quitGroup": {
                String gid = str(d, "groupID");
                JsonObject m = group(gid).get(me);
                if (m == null) {
                    throw new ImError(1204, "not a member");
                }
                notice(me, gid, 1504, nick(me) + "退出了群聊");
                removeMember(gid, me);
                return new JsonPrimitive("");
            }
            case "dismissGroup": {
                String gid = str(d, "groupID");
                JsonObject g = groups.get(gid);
                if (g == null || !me.equals(str(g, "ownerUserID"))) {
                    throw new ImError(1205, "only the owner can dismiss");
                }
                notice(me, gid, 1511, nick(me) + "解散了群聊");
                g.addProperty("status", 2);
                for (String uid : new ArrayList<>(group(gid).keySet())) {
                    removeMember(gid, uid);
                }
                return new JsonPrimitive("");
            }
            default:
                throw new ImError(1000, "unknown op " + op);
        }
    }

    private String nick(String uid) {
        return str(user(uid), "nickname");
    }

    private String nicks(Collection<String> uids) {
        List<String> names = new ArrayList<>();
        for (String uid : uids) {
            names.add(nick(uid));
        }
        return String.join("、", names);
    }

    private Map<String, JsonObject> group(String gid) {
        Map<String, JsonObject> group = members.get(gid);
        if (group == null) {
            throw new ImError(1201, "no such group " + gid);
        }
        return group;
    }

    private JsonObject createGroup(String me, JsonObject d) {
        String gid = String.valueOf(100000000L + groups.size() * 7919L + (System.nanoTime() % 7919));
        JsonObject g = new JsonObject();
        g.addProperty("groupID", gid);
        for (String key : new String[]{"groupName", "notification", "introduction", "faceURL", "ex"}) {
            g.add(key, d.get(key) == null ? JsonNull.INSTANCE : d.get(key));
        }
        g.add("groupType", d.get("groupType"));
        g.addProperty("ownerUserID", me);
        g.addProperty("creatorUserID", me);
        g.addProperty("createTime", System.currentTimeMillis());
        g.addProperty("status", 0);
        g.addProperty("memberCount", 0);
        groups.put(gid, g);
        members.put(gid, new LinkedHashMap<>());
        addMember(gid, me, 2);
        for (JsonElement e : d.getAsJsonArray("members")) {
            String uid = str(e.getAsJsonObject(), "userID");
            if (!members.get(gid).containsKey(uid)) {
                addMember(gid, uid, uid.equals(me) ? 2 : e.getAsJsonObject().get("roleLevel").getAsInt() == 2 ? 1
                        : e.getAsJsonObject().get("roleLevel").getAsInt());
            }
        }
        announce(gid, new ArrayList<>(members.get(gid).keySet()));
        notice(me, gid, 1501, nick(me) + "创建了群聊");
        return g;
    }

    private void addMember(String gid, String uid, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("groupID", gid);
        m.addProperty("userID", uid);
        m.add("nickname", user(uid).get("nickname"));
        m.add("faceURL", user(uid).get("faceURL") == null ? JsonNull.INSTANCE : user(uid).get("faceURL"));
        m.addProperty("roleLevel", role);
        m.addProperty("joinTime", System.currentTimeMillis());
        members.get(gid).put(uid, m);
        groups.get(gid).addProperty("memberCount", members.get(gid).size());
    }

    /** Tells the group of its new members, and the new members of the group. */
    private void announce(String gid, List<String> added) {
        for (String uid : added) {
            JsonObject m = members.get(gid).get(uid);
            for (String other : members.get(gid).keySet()) {
                if (!added.contains(other)) {
                    pushTo(other, "groupMemberAdded", m);
                }
            }
            pushTo(uid, "joinedGroupAdded", groups.get(gid));
        }
    }

    private void removeMember(String gid, String uid) {
        JsonObject m = members.get(gid).remove(uid);
        JsonObject g = groups.get(gid);
        g.addProperty("memberCount", members.get(gid).size());
        pushTo(uid, "groupMemberDeleted", m);
        for (String other : members.get(gid).keySet()) {
            pushTo(other, "groupMemberDeleted", m);
        }
        pushTo(uid, "joinedGroupDeleted", g);
    }

    /** A group notification message (content type 1000 and up) from the given user. */
    private void notice(String from, String gid, int contentType, String tips) {
        JsonObject elem = new JsonObject();
        elem.addProperty("detail", "");
        elem.addProperty("defaultTips", tips);
        JsonObject m = new JsonObject();
        m.addProperty("clientMsgID", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("sendID", from);
        m.addProperty("groupID", gid);
        m.addProperty("contentType", contentType);
        m.addProperty("content", elem.toString());
        m.addProperty("createTime", System.currentTimeMillis());
        send(from, m);
    }

    private JsonObject send(String me, JsonObject m) {
        String gid = str(m, "groupID");
        boolean group = !empty(gid);
        if (group) {
            JsonObject g = groups.get(gid);
            if (g == null || !members.get(gid).containsKey(me)) {
                throw new ImError(1204, "not a member of group " + gid);
            }
        } else if (empty(str(m, "recvID"))) {
            throw new ImError(1003, "no receiver");
        }
        m.addProperty("sendID", me);
        m.addProperty("sessionType", group ? 2 : 1);
        m.addProperty("serverMsgID", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("sendTime", System.currentTimeMillis());
        m.addProperty("seq", ++seq);
        m.addProperty("status", 2);
        m.add("senderNickname", user(me).get("nickname"));
        m.add("senderFaceUrl", user(me).get("faceURL") == null ? JsonNull.INSTANCE : user(me).get("faceURL"));
        messages.add(m);
        for (String uid : parties(m)) {
            String cid = group ? "group_" + gid : "single_" + (uid.equals(me) ? str(m, "recvID") : me);
            boolean isNew = !conversations(uid).containsKey(cid);
            JsonObject c = conversation(uid, cid, group ? 2 : 1, cid.substring(cid.indexOf('_') + 1));
            c.addProperty("latestMsg", m.toString());
            c.add("latestMsgSendTime", m.get("sendTime"));
            if (!uid.equals(me) && m.get("contentType").getAsInt() < 1000) {
                c.addProperty("unreadCount", c.get("unreadCount").getAsInt() + 1);
            }
            pushConversation(uid, c, isNew);
            if (!uid.equals(me)) {
                pushTo(uid, "newMessage", m);
            }
        }
        return m;
    }

    /** Who a message is for: both ends of a one-to-one chat, or the group's members. */
    private Collection<String> parties(JsonObject m) {
        String gid = str(m, "groupID");
        if (!empty(gid)) {
            return new ArrayList<>(members.get(gid).keySet());
        }
        List<String> list = new ArrayList<>();
        list.add(str(m, "sendID"));
        if (!str(m, "recvID").equals(str(m, "sendID"))) {
            list.add(str(m, "recvID"));
        }
        return list;
    }

    private boolean inChat(JsonObject m, String me, String userID, String groupID) {
        if (!empty(groupID)) {
            return groupID.equals(str(m, "groupID"));
        }
        String s = str(m, "sendID");
        String r = str(m, "recvID");
        return empty(str(m, "groupID")) && (me.equals(s) && userID.equals(r) || userID.equals(s) && me.equals(r));
    }

    private JsonArray history(String me, String userID, String groupID, String start, int count) {
        Set<String> mine = hidden.getOrDefault(me, new HashSet<>());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (start != null && start.equals(str(m, "clientMsgID"))) {
                break;
            }
            if (inChat(m, me, userID, groupID) && !mine.contains(str(m, "clientMsgID"))) {
                list.add(m);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, list.size() - count); i < list.size(); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private JsonObject findMessage(String clientMsgID) {
        for (JsonObject m : messages) {
            if (m.get("clientMsgID").getAsString().equals(clientMsgID)) {
                return m;
            }
        }
        throw new ImError(1005, "no such message");
    }

    private JsonElement markC2CRead(String me, String userID, JsonArray ids) {
        Set<String> wanted = new HashSet<>();
        ids.forEach(e -> wanted.add(e.getAsString()));
        JsonArray read = new JsonArray();
        for (JsonObject m : messages) {
            if (userID.equals(str(m, "sendID")) && me.equals(str(m, "recvID")) && empty(str(m, "groupID"))
                    && (wanted.isEmpty() || wanted.contains(str(m, "clientMsgID")))
                    && (m.get("isRead") == null || !m.get("isRead").getAsBoolean())) {
                m.addProperty("isRead", true);
                read.add(str(m, "clientMsgID"));
            }
        }
        JsonObject c = conversations(me).get("single_" + userID);
        if (c != null) {
            c.addProperty("unreadCount", 0);
            pushConversation(me, c, false);
        }
        if (read.size() > 0) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("userID", me);
            receipt.add("msgIDList", read);
            receipt.addProperty("readTime", System.currentTimeMillis());
            receipt.addProperty("sessionType", 1);
            JsonArray list = new JsonArray();
            list.add(receipt);
            pushTo(userID, "c2cReadReceipt", list);
        }
        return new JsonPrimitive("");
    }

    private Map<String, JsonObject> conversations(String uid) {
        return conversations.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private JsonObject existing(String uid, String cid) {
        JsonObject c = conversations(uid).get(cid);
        if (c == null) {
            throw new ImError(1404, "no such conversation " + cid);
        }
        return c;
    }

    private JsonObject conversation(String uid, String cid, int type, String source) {
        return conversations(uid).computeIfAbsent(cid, k -> {
            JsonObject c = new JsonObject();
            c.addProperty("conversationID", cid);
            c.addProperty("conversationType", type);
            if (type == 2) {
                c.addProperty("groupID", source);
                JsonObject g = groups.get(source);
                c.addProperty("showName", g == null ? source : str(g, "groupName"));
                c.addProperty("groupType", g == null ? 0 : g.get("groupType").getAsInt());
            } else {
                c.addProperty("userID", source);
                c.add("showName", user(source).get("nickname"));
                c.add("faceURL", user(source).get("faceURL") == null ? JsonNull.INSTANCE : user(source).get("faceURL"));
            }
            c.addProperty("recvMsgOpt", 0);
            c.addProperty("unreadCount", 0);
            c.addProperty("latestMsg", "");
            c.addProperty("latestMsgSendTime", 0L);
            c.addProperty("isPinned", false);
            return c;
        });
    }

    private void pushConversation(String uid, JsonObject c, boolean isNew) {
        JsonArray list = new JsonArray();
        list.add(c);
        pushTo(uid, isNew ? "newConversation" : "conversationChanged", list);
        int total = 0;
        for (JsonObject each : conversations(uid).values()) {
            total += each.get("unreadCount").getAsInt();
        }
        pushTo(uid, "totalUnread", new JsonPrimitive(total));
    }

    private static String push(String event, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("push", event);
        o.add("data", data);
        return o.toString();
    }

    private void pushTo(String uid, String event, JsonElement data) {
        WebSocketServer.Connection c = online.get(uid);
        if (c != null) {
            c.send(push(event, data));
        }
    }
}
