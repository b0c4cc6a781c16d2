package com.aldelin.appcloud.msgpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.appcloud.msgpush.sdk.bean.MessageInfo;
import com.aldelin.appcloud.msgpush.sdk.bean.UserInfo;
import com.aldelin.appcloud.msgpush.sdk.listener.RequestListenerWrapper;
import com.aldelin.messagecenter.api.Result;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.PushApi;
import com.aldelin.stubserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MsgPushManagerTest {
    private final BlockingQueue<String> events = new ArrayBlockingQueue<>(20);
    private Application app;
    private Socket other;

    @Before
    public void setUp() {
        AppServer.start();
        PushServer.start();
        app = RuntimeEnvironment.getApplication();
        MsgPushManager.getInstance().init(MsgConfig.getInstance()
                .setContext(app)
                .setUserInfo(new UserInfo("u1", "User 1"))
                .setSocketUrl("http://127.0.0.1:" + PushServer.PORT)
                .setSendUrl("http://127.0.0.1:" + AppServer.PORT + "/api/sendMessage")
                .setBindThirdUserUrl("http://127.0.0.1:" + AppServer.PORT + "/api/bindUser")
                .setAppKey("pat")
                .setAccessKey("ak")
                .setAccessSecret("as")
                .setBindUserListener(new RequestListenerWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void data, Throwable error) {
                        events.add("bind " + code);
                    }
                })
                .setConnectListener(args -> events.add("connect"))
                .setDisConnectListener(args -> events.add("disconnect")));
    }

    @After
    public void tearDown() {
        MsgPushManager.getInstance().onDestroy();
        if (other != null) {
            other.close();
        }
    }

    private String next() throws InterruptedException {
        String e = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("timed out", e);
        return e;
    }

    /** The connect listener and the JPush binding, in either order. */
    private void awaitConnectedAndBound() throws InterruptedException {
        String both = next() + "," + next();
        assertTrue(both, both.contains("connect") && both.contains("bind 200"));
    }

    @Test
    public void connectBindsUserAndReportsDisconnectAndReconnect() throws Exception {
        awaitConnectedAndBound();
        assertTrue(PushServer.start().isOnline("u1"));
        assertEquals(JPushInterface.getRegistrationID(app), PushApi.BINDINGS.get("u1"));

        PushServer.start().disconnect("u1");
        assertEquals("disconnect", next());
        MsgPushManager.getInstance().reconnect();
        assertEquals("connect", next());
        assertTrue(MsgPushManager.getInstance().isConnect());
    }

    @Test
    public void pushedMessageReachesObserversOfItsEvent() throws Exception {
        MsgPushManager.getInstance().registerMessageObserver("systemNotice", data -> events.add("notice " + data));
        MsgPushManager.getInstance().registerMessageObserver(data -> events.add("message " + data));
        awaitConnectedAndBound();

        PushServer.start().send("systemNotice", new String[]{"u1"}, "{\"contentType\":2}");
        assertEquals("notice {\"contentType\":2}", next());
        PushServer.start().send("message", new String[]{"u2"}, "not mine");
        PushServer.start().send("message", new String[]{"u1"}, "mine");
        assertEquals("message mine", next());
    }

    @Test
    public void sentMessageReachesTheOtherClient() throws Exception {
        awaitConnectedAndBound();
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        other = IO.socket("http://127.0.0.1:" + PushServer.PORT + "?clientId=u2", options);
        CountDownLatch connected = new CountDownLatch(1);
        other.on(Socket.EVENT_CONNECT, a -> connected.countDown());
        other.on("message", a -> events.add("u2 got " + a[0]));
        other.connect();
        assertTrue(connected.await(10, TimeUnit.SECONDS));

        MessageInfo info = new MessageInfo();
        info.setMessageType("message");
        info.setTargetClientId(new String[]{"u2"});
        info.setMessageContent("hello");
        MsgPushManager.getInstance().sendMsg(info, (Result r) -> events.add("sent " + r.get("code")));
        String a = next();
        String b = next();
        assertTrue(a + b, (a + b).contains("u2 got hello") && (a + b).contains("sent 200"));
    }
}
