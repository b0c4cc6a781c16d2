/*
 * Stand-in for the OpenIM Android SDK's client (not served; the real one wraps a native core).
 * It talks JSON over a WebSocket to the IM server given to initSDK (the stand-in server in
 * stubs/server on 127.0.0.1:18602): each call is a request {"id", "op", "data"} answered by
 * {"id", "errCode", "errMsg", "data"}, and the server pushes {"push", "data"} events, which reach
 * the listeners on the main thread. Messages are kept locally in the SQLite table local_chat_logs
 * of <dataDir>/OpenIM_v2_<userID>.db.
 */
package io.openim.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.manager.ConversationManager;
import io.openim.android.sdk.manager.FriendshipManager;
import io.openim.android.sdk.manager.GroupManager;
import io.openim.android.sdk.manager.MessageManager;
import io.openim.android.sdk.manager.UserInfoManager;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class OpenIMClient {
    public static final Gson GSON = new Gson();
    private static final OpenIMClient INSTANCE = new OpenIMClient();

    public final ConversationManager conversationManager = new ConversationManager(this);
    public final GroupManager groupManager = new GroupManager(this);
    public final MessageManager messageManager = new MessageManager(this);
    public final FriendshipManager friendshipManager = new FriendshipManager();
    public final UserInfoManager userInfoManager = new UserInfoManager(this);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private String wsAddr;
    private String dataDir;
    private OnConnListener connListener;
    private WebSocket socket;
    private String userID;
    private LocalStore store;

    public static OpenIMClient getInstance() {
        return INSTANCE;
    }

    public boolean initSDK(String apiAddr, String wsAddr, String dataDir, int logLevel, String objectStorage,
                           OnConnListener listener) {
        this.wsAddr = wsAddr;
        this.dataDir = dataDir;
        this.connListener = listener;
        return wsAddr != null;
    }

    /** Connects to the IM server and logs the user in with the token from the app's backend. */
    public void login(OnBase<String> base, String uid, String token) {
        if (wsAddr == null) {
            post(() -> base.onError(10006, "initSDK not called"));
            return;
        }
        closeSocket();
        if (connListener != null) {
            post(connListener::onConnecting);
        }
        socket = http.newWebSocket(new Request.Builder().url(wsAddr.replaceFirst("^ws", "http")).build(), new Listener());
        JsonObject data = new JsonObject();
        data.addProperty("userID", uid);
        data.addProperty("token", token);
        call("login", data, String.class, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                closeSocket();
                if (connListener != null) {
                    connListener.onConnectFailed(code, error);
                }
                base.onError(code, error);
            }

            @Override
            public void onSuccess(String result) {
                userID = uid;
                store = new LocalStore(dataDir, uid);
                if (connListener != null) {
                    connListener.onConnectSuccess();
                }
                base.onSuccess(result);
            }
        });
    }

    public void logout(OnBase<String> base) {
        if (socket == null) {
            post(() -> base.onError(10004, "not logged in"));
            return;
        }
        call("logout", new JsonObject(), String.class, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                base.onError(code, error);
            }

            @Override
            public void onSuccess(String data) {
                closeSocket();
                userID = null;
                if (store != null) {
                    store.close();
                    store = null;
                }
                base.onSuccess(data);
            }
        });
    }

    public String getLoginUserID() {
        return userID;
    }

    /** A request's data from name, value pairs. */
    public static JsonObject args(Object... pairs) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            data.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return data;
    }

    public LocalStore store() {
        return store;
    }

    private void closeSocket() {
        if (socket != null) {
            socket.close(1000, "bye");
            socket = null;
        }
        for (Pending p : pending.values()) {
            p.fail(10002, "connection closed");
        }
        pending.clear();
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Sends one request; the answer's data, read as the given type, goes to base on the main thread. */
    public <T> void call(String op, JsonObject data, Type type, OnBase<T> base) {
        call(op, data, type, base, null);
    }

    /** As call, with a step that runs on the answering thread before base hears of the result. */
    public <T> void call(String op, JsonObject data, Type type, OnBase<T> base, Consumer<T> before) {
        WebSocket ws = socket;
        if (ws == null) {
            if (base != null) {
                post(() -> base.onError(10004, "not logged in"));
            }
            return;
        }
        int id = ids.incrementAndGet();
        pending.put(id, new Pending() {
            @Override
            public void done(JsonElement result) {
                T value = type == Void.class || result == null || result.isJsonNull() ? null : GSON.fromJson(result, type);
                if (before != null) {
                    before.accept(value);
                }
                if (base != null) {
                    post(() -> base.onSuccess(value));
                }
            }

            @Override
            public void fail(int code, String error) {
                if (base != null) {
                    post(() -> base.onError(code, error));
                }
            }
        });
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("op", op);
        request.add("data", data);
        if (!ws.send(request.toString())) {
            pending.remove(id).fail(10002, "connection closed");
        }
    }

    /** A step run with a call's result. */
    public interface Consumer<T> {
        void accept(T value);
    }

    private abstract static class Pending {
        abstract void done(JsonElement result);

        abstract void fail(int code, String error);
    }

    private void onPush(String event, JsonElement data) {
        LocalStore local = store;
        switch (event) {
            case "newMessage": {
                Message msg = GSON.fromJson(data, Message.class);
                msg.parseToElem();
                if (local != null) {
                    local.save(msg);
                }
                // The local row keeps the element's JSON; the app is handed a text or custom
                // message's content only, the other kinds in their element.
                if (msg.getContentType() != 101 && msg.getContentType() != 110) {
                    msg.setContent("");
                }
                messageManager.dispatchNewMessage(msg);
                break;
            }
            case "c2cReadReceipt": {
                List<ReadReceiptInfo> list = GSON.fromJson(data, new TypeToken<List<ReadReceiptInfo>>() { }.getType());
                if (local != null) {
                    for (ReadReceiptInfo info : list) {
                        local.markRead(info.getMsgIDList());
                    }
                }
                messageManager.dispatchReadReceipt(list);
                break;
            }
            case "revoked": {
                String msgID = data.getAsString();
                if (local != null) {
                    local.revoke(msgID);
                }
                messageManager.dispatchRevoked(msgID);
                break;
            }
            case "conversationChanged":
            case "newConversation": {
                List<ConversationInfo> list = GSON.fromJson(data, new TypeToken<List<ConversationInfo>>() { }.getType());
                conversationManager.dispatch(event, list);
                break;
            }
            case "totalUnread":
                conversationManager.dispatchTotalUnread(data.getAsInt());
                break;
            case "groupInfoChanged":
            case "joinedGroupAdded":
            case "joinedGroupDeleted":
                groupManager.dispatchGroup(event, GSON.fromJson(data, GroupInfo.class));
                break;
            case "groupMemberAdded":
            case "groupMemberDeleted":
                groupManager.dispatchMember(event, GSON.fromJson(data, GroupMembersInfo.class));
                break;
            case "kickedOffline":
                if (connListener != null) {
                    post(connListener::onKickedOffline);
                }
                break;
            default:
                break;
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("push")) {
                onPush(json.get("push").getAsString(), json.get("data"));
                return;
            }
            Pending p = pending.remove(json.get("id").getAsInt());
            if (p == null) {
                return;
            }
            int code = json.get("errCode").getAsInt();
            if (code == 0) {
                p.done(json.get("data"));
            } else {
                p.fail(code, json.get("errMsg").getAsString());
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (webSocket != socket) {
                return;
            }
            socket = null;
            for (Pending p : pending.values()) {
                p.fail(10002, String.valueOf(t));
            }
            pending.clear();
            if (connListener != null) {
                post(() -> connListener.onConnectFailed(10002, String.valueOf(t)));
            }
        }
    }
}
