package com.aldelin.appcloud.voip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelin.appcloud.msgpush.sdk.MsgConfig;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.bean.UserInfo;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserInfo;
import com.aldelin.appcloud.voip.sdk.notification.VoipCallBroadcastReceiver;
import com.aldelin.appcloud.voip.sdk.notification.VoipNotificationHelper;
import com.aldelin.message.MessageHelper;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKOptions;
import com.aldelin.rtc.sdk.auth.RtcUserInfo;
import com.aldelin.rtc.sdk.core.Signaling;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.core.base.SessionController;
import com.aldelin.rtc.sdk.core.base.SigMessageType;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.PushServer;
import com.aldelin.stubserver.RtcServer;
import com.aldelin.voip.CallActivity;
import com.aldelin.voip.WaitingActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Calls between u1 (this app) and u2 (another client on the push server). */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {
    private final BlockingQueue<JSONObject> atU2 = new ArrayBlockingQueue<>(20);
    private Application app;
    private Socket u2;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        PushServer.start();
        RtcServer.start();
        app = RuntimeEnvironment.getApplication();
        CountDownLatch connected = new CountDownLatch(1);
        MsgPushManager.getInstance().init(MsgConfig.getInstance().setContext(app)
                .setUserInfo(new UserInfo("u1", "User 1"))
                .setSocketUrl("http://127.0.0.1:" + PushServer.PORT)
                .setSendUrl("http://127.0.0.1:" + AppServer.PORT + "/api/sendMessage")
                .setAppKey("pat").setAccessKey("ak").setAccessSecret("as")
                .setConnectListener(args -> connected.countDown()));
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        // As VoipSDKInitManager does once push is connected.
        VoipManagerCompat.getInstance().init(app, new VoipConfig.Builder().setUseNewMsgPush(true)
                .setUserInfo(new VoipUserInfo("u1", "User 1", "Org"))
                .setAccessKey("ak").setInviteTimeout(10000).setAnswerTimeout(10000)
                .setInviteMemberProvider((context, invited, callback) ->
                        callback.onSuccess(Arrays.asList(new CallMessageInfo.Member("u3", "User 3"))))
                .build());
        SDKOptions options = new SDKOptions();
        options.serverIp = "127.0.0.1";
        options.serverPort = RtcServer.PORT;
        RtcClient.init(app, new RtcUserInfo("u1", "User 1", "token"), options);

        IO.Options io = new IO.Options();
        io.transports = new String[]{"websocket"};
        u2 = IO.socket("http://127.0.0.1:" + PushServer.PORT + "?clientId=u2", io);
        u2.on("message", a -> {
            try {
                atU2.add(new JSONObject(new String(Base64.decode((String) a[0], Base64.DEFAULT))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        u2.connect();
        await(() -> PushServer.start().isOnline("u2"));
    }

    @After
    public void tearDown() {
        if (u2 != null) {
            u2.close();
        }
        VoipManagerCompat.getInstance().setCalling(false);
        VoipManagerCompat.getInstance().forceClose();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper meanwhile: the call screen sends from its callbacks, posted there. */
    private JSONObject nextAtU2() throws InterruptedException {
        await(() -> !atU2.isEmpty());
        return atU2.poll();
    }

    private static List<CallMessageInfo.Member> members() {
        return new ArrayList<>(Arrays.asList(new CallMessageInfo.Member("u1", "User 1"), new CallMessageInfo.Member("u2", "User 2")));
    }

    /** u2 calls u1 through push, as MessageHelper.sendCallMessage would on u2's side. */
    private void callFromU2(String roomId) {
        CallMessageInfo call = new CallMessageInfo();
        call.type = "call";
        call.roomId = roomId;
        call.from = "u2";
        call.to = Arrays.asList("u1");
        call.members = members();
        PushServer.start().send("message", new String[]{"u1"},
                Base64.encodeToString(new Gson().toJson(call).getBytes(), Base64.DEFAULT));
    }

    @Test
    public void signalsReachTheOtherClient() throws Exception {
        MessageHelper.sendMessage(members(), "r1", "busyline");
        JSONObject busy = nextAtU2();
        assertEquals("busyline", busy.getString("type"));
        assertEquals("u1", busy.getString("from"));
        assertEquals("r1", busy.getString("roomId"));

        MessageHelper.sendRemoveMessage(members(), "r1", new CallMessageInfo.Member("u3", "User 3"));
        assertEquals("u3", nextAtU2().getString("removeId"));

        CallMessageInfo call = new CallMessageInfo();
        call.type = "call";
        call.roomId = "r2";
        call.from = "u1";
        call.to = Arrays.asList("u2");
        call.members = members();
        MessageHelper.sendCallMessage(call);
        JSONObject got = nextAtU2();
        assertEquals("call", got.getString("type"));
        assertEquals("r2", got.getString("roomId"));
    }

    @Test
    public void incomingCallRingsAndRefuseOrBusyGoesBack() throws Exception {
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(self));
        callFromU2("r9");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), ring.getComponent().getClassName());

        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, ring).setup().get();
        waiting.findViewById(com.aldelin.appcloud.sdk.voip.R.id.btn_hang_up).performClick();
        JSONObject refuse = nextAtU2();
        assertEquals("refuse", refuse.getString("type"));
        assertEquals("r9", refuse.getString("roomId"));
        assertTrue(waiting.isFinishing());

        VoipManagerCompat.getInstance().setCalling(true);
        callFromU2("r10");
        JSONObject busy = nextAtU2();
        assertEquals("busyline", busy.getString("type"));
        assertEquals("r10", busy.getString("roomId"));
    }

    @Test
    public void notificationButtonsAnswerOrHangUp() throws Exception {
        CallMessageInfo call = new CallMessageInfo();
        call.type = "call";
        call.roomId = "r5";
        call.from = "u2";
        call.members = members();
        VoipNotificationHelper.activeIncomingCallNotification(app, true, call);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        app.sendBroadcast(new Intent(VoipCallBroadcastReceiver.ACTION_HANGUP).setPackage(app.getPackageName())
                .putExtra("tqvoip.io.EXTRA_CALL_DATA", call));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refuse", nextAtU2().getString("type"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        app.sendBroadcast(new Intent(VoipCallBroadcastReceiver.ACTION_ANSWER).setPackage(app.getPackageName())
                .putExtra("tqvoip.io.EXTRA_CALL_DATA", call));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callerCreatesTheRoomInvitesAndEndsWhenTheOtherFinishes() throws Exception {
        VoipManagerCompat.getInstance().connectManyPeopleRoom(Arrays.asList(new CallMessageInfo.Member("u2", "User 2")));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, start).setup();
        CallActivity activity = controller.get();

        JSONObject invite = nextAtU2();
        assertEquals("call", invite.getString("type"));
        String roomId = invite.getString("roomId");
        await(() -> RtcServer.start().members(roomId) != null && RtcServer.start().members(roomId).contains("u1"));
        assertTrue(VoipManagerCompat.getInstance().isCalling());

        activity.findViewById(com.aldelin.appcloud.sdk.voip.R.id.btn_invite).performClick();
        await(() -> atU2.size() > 0);
        JSONObject notice = nextAtU2();
        assertEquals("invite", notice.getString("type"));
        assertTrue(notice.getString("members").contains("u3"));

        JSONObject finish = new JSONObject().put("type", "finish").put("from", "u2").put("roomId", roomId);
        PushServer.start().send("message", new String[]{"u1"}, Base64.encodeToString(finish.toString().getBytes(), Base64.DEFAULT));
        await(activity::isFinishing);
        await(() -> RtcServer.start().members(roomId).isEmpty());
        controller.destroy();
    }

    @Test
    public void memberPopupControlsAndKicksTheOther() throws Exception {
        VoipManagerCompat.getInstance().connectManyPeopleRoom(Arrays.asList(new CallMessageInfo.Member("u2", "User 2")));
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        CallActivity activity = controller.get();
        String roomId = nextAtU2().getString("roomId");
        await(() -> RtcServer.start().members(roomId) != null && RtcServer.start().members(roomId).contains("u1"));

        List<String> atU2Room = new java.util.concurrent.CopyOnWriteArrayList<>();
        Signaling signaling = new Signaling();
        signaling.init("u2", "token");
        signaling.connect();
        await(() -> signaling.mConnectionState == Connector.ConnectionState.OPEN);
        RoomSession room = new RoomSession(roomId);
        room.setUid("u2");
        room.setOnSessionEventListener(new SessionController.OnSessionEventListener<RoomSession>() {
            public void onJoinSuccess(RoomSession session) {
            }

            public void onJoinFailed(RoomSession session, String error) {
            }

            public void onLeft(RoomSession session) {
                atU2Room.add("left");
            }

            public void onMessage(SigMessageType type, com.alibaba.fastjson.JSONObject message) {
            }

            public void onDisableAudioVideo(boolean disableAudio, boolean disableVideo) {
                atU2Room.add("audio off " + disableAudio + ", video off " + disableVideo);
            }
        });
        signaling.getRoomSessionController().join(room);
        await(() -> RtcServer.start().members(roomId).contains("u2"));
        View small = activity.findViewById(com.aldelin.appcloud.sdk.voip.R.id.call_small_render_container);
        await(() -> small.getVisibility() == View.VISIBLE && "User 2".contentEquals(
                ((TextView) small.findViewById(com.aldelin.appcloud.sdk.voip.R.id.nickname_center)).getText()));

        small.findViewById(com.aldelin.appcloud.sdk.voip.R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(com.aldelin.appcloud.sdk.voip.R.id.ll_shield_audio).performClick();
        await(() -> atU2Room.contains("audio off true, video off false"));

        small.findViewById(com.aldelin.appcloud.sdk.voip.R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(com.aldelin.appcloud.sdk.voip.R.id.ll_out_meeting_room).performClick();
        await(() -> atU2Room.contains("left"));
        assertEquals(Arrays.asList("u1"), RtcServer.start().members(roomId));
        signaling.close();
        controller.destroy();
    }
}
