package com.aldelin.tqim.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aldelin.stubserver.AppServer;
import com.aldelin.tqim.sdk.config.StatusBarNotificationConfig;
import com.aldelin.tqim.sdk.config.TQimConfiguration;
import com.aldelin.tqim.sdk.config.TQimMessageConfiguration;
import com.aldelin.tqim.sdk.config.TQimOssConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.UserInfo;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Sets the IM SDK up as the app does (TQimManager.initialize / login) against the stand-in servers. */
public final class ImTestSupport {
    static final OkHttpClient HTTP = new OkHttpClient();
    static final MediaType JSON = MediaType.parse("application/json");

    private ImTestSupport() {
    }

    public static void initialize() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TQimConfiguration config = new TQimConfiguration();
        config.setContext(app);
        StatusBarNotificationConfig notification = new StatusBarNotificationConfig();
        notification.notificationEntrance = android.app.Activity.class;
        config.setStatusBarNotificationConfig(notification);
        config.setSdkStorageRootPath(app.getCacheDir() + "/tqim");
        config.setMessageConfiguration(new TQimMessageConfiguration().setAppCacheDir(app.getCacheDir() + "/app"))
                .setPreloadAttach(true)
                .setOssConfig(new TQimOssConfig().setHost("http://127.0.0.1:18600").setAuthor("pat"))
                .setServerApiUrl("http://127.0.0.1:18600")
                .setWsUrl("ws://127.0.0.1:18602");
        TQimSDK.getInstance().setTQimConfiguration(config).initialize();
        // The host's SessionHelper.init gives the chats their customizations.
        config.setCommonP2PSessionCustomization(new com.aldelin.tqim.sdk.api.session.SessionCustomization());
        config.setCommonGroupSessionCustomization(new com.aldelin.tqim.sdk.api.session.SessionCustomization());
    }

    static String post(String path, String json) throws Exception {
        return HTTP.newCall(new Request.Builder().url("http://127.0.0.1:18600" + path)
                .post(RequestBody.create(json, JSON)).build()).execute().body().string();
    }

    /** Uploads bytes to the OSS stand-in as another client would and returns the download URL. */
    public static String upload(String name, byte[] data) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uploadFile", name, RequestBody.create(data, MediaType.parse("application/octet-stream")))
                .build();
        String reply = HTTP.newCall(new Request.Builder()
                .url("http://127.0.0.1:18600/tqOssManager/putObject?auther=pat")
                .header("ossobjectconfig", "{\"reallyFileName\":\"" + name + "\"}").post(body).build())
                .execute().body().string();
        return "http://127.0.0.1:18600/tqOssManager/getObjectByUri/" + reply.substring(reply.indexOf("://") + 3, reply.indexOf(','));
    }

    /** Registers the user (getIMConnection) and returns an IM token (getToken). */
    public static String token(String uid, String nickname) throws Exception {
        post("/user/getIMConnection", "{\"personList\":[{\"userChatId\":\"" + uid + "\",\"nickName\":\"" + nickname + "\"}]}");
        return JsonParser.parseString(post("/user/getToken", "{\"chatUserId\":\"" + uid + "\",\"platformID\":2}"))
                .getAsJsonObject().get("token").getAsString();
    }

    /** Logs in as TQimManager.login does: OpenIM login, own user info, TQimSDK.loginSuccess. */
    public static void login(String uid, String nickname) throws Exception {
        String token = token(uid, nickname);
        boolean[] done = new boolean[1];
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(String data) {
                OpenIMClient.getInstance().userInfoManager.getSelfUserInfo(new OnBase<UserInfo>() {
                    @Override
                    public void onError(int code, String error) {
                        throw new AssertionError(error);
                    }

                    @Override
                    public void onSuccess(UserInfo info) {
                        TQimSDK.getInstance().loginSuccess(info);
                        done[0] = true;
                    }
                });
            }
        }, uid, token);
        await(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Another user, talking to the IM server directly. */
    public static class Peer extends WebSocketListener {
        final BlockingQueue<JsonObject> pushes = new LinkedBlockingQueue<>();
        final BlockingQueue<JsonObject> replies = new LinkedBlockingQueue<>();
        final WebSocket socket;
        private int ids;

        public Peer(String uid, String nickname) throws Exception {
            String token = token(uid, nickname);
            socket = HTTP.newWebSocket(new Request.Builder().url("http://127.0.0.1:18602").build(), this);
            JsonObject data = new JsonObject();
            data.addProperty("userID", uid);
            data.addProperty("token", token);
            call("login", data);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            (json.has("push") ? pushes : replies).add(json);
        }

        public JsonObject call(String op, JsonObject data) throws Exception {
            JsonObject request = new JsonObject();
            request.addProperty("id", ++ids);
            request.addProperty("op", op);
            request.add("data", data);
            socket.send(request.toString());
            JsonObject reply = replies.poll(5, TimeUnit.SECONDS);
            assertTrue(String.valueOf(reply), reply != null && reply.get("errCode").getAsInt() == 0);
            return reply;
        }

        /** The next push of the given kind, skipping others. */
        public JsonObject push(String kind) throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                JsonObject p = pushes.poll(50, TimeUnit.MILLISECONDS);
                if (p != null && p.get("push").getAsString().equals(kind)) {
                    return p;
                }
            }
            throw new AssertionError("no push " + kind);
        }

        /** Sends a message of the given kind with its element (as JSON in content, as a client sends it). */
        public JsonObject send(String to, int type, String elemName, JsonObject elem) throws Exception {
            JsonObject message = new JsonObject();
            message.addProperty("clientMsgID", "m" + System.nanoTime());
            message.addProperty("recvID", to);
            message.addProperty("contentType", type);
            message.addProperty("content", elem.toString());
            message.add(elemName, elem);
            JsonObject data = new JsonObject();
            data.add("message", message);
            return call("sendMessage", data);
        }

        public JsonObject sendText(String to, String text) throws Exception {
            JsonObject message = new JsonObject();
            message.addProperty("clientMsgID", "m" + System.nanoTime());
            message.addProperty("recvID", to);
            message.addProperty("contentType", 101);
            message.addProperty("content", text);
            JsonObject data = new JsonObject();
            data.add("message", message);
            return call("sendMessage", data).getAsJsonObject("data");
        }
    }
}
