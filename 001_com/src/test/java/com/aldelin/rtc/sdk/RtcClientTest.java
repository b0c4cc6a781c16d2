package com.aldelin.rtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.auth.RtcUserInfo;
import com.aldelin.rtc.sdk.core.RoomSessionController;
import com.aldelin.rtc.sdk.core.Signaling;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.core.base.SessionController;
import com.aldelin.rtc.sdk.core.base.SigMessageType;
import com.aldelin.rtc.sdk.media.LocalMedia;
import com.aldelin.rtc.sdk.media.MediaPlayer;
import com.aldelin.rtc.sdk.media.MediaPublisher;
import com.aldelin.rtc.sdk.media.RemoteMedia;
import com.aldelin.rtc.sdk.media.RtcVideoView;
import com.aldelin.stubserver.RtcServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RtcClientTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** In the test's environment, so that the server's TLS runs on the same provider (Conscrypt) as the client's. */
    @Before
    public void startServer() {
        RtcServer.start();
    }

    /** As VoipSDKInitManager does once push is connected. */
    private static void init(String uid) {
        SDKOptions options = new SDKOptions();
        options.serverIp = "127.0.0.1";
        options.serverPort = RtcServer.PORT;
        RtcClient.init(RuntimeEnvironment.getApplication(), new RtcUserInfo(uid, "User " + uid, "token"), options);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void connect() throws InterruptedException {
        init("a");
        RtcClient.getInstance().connect(new Connector.OnConnectCallback() {
            public void onConnectSuccess() {
                events.add("connected");
            }

            public void onConnectFailed() {
                events.add("failed");
            }
        });
        await(() -> RtcClient.getInstance().getSignaling().mConnectionState == Connector.ConnectionState.OPEN);
    }

    /** Another user's client: its own signalling connection. */
    private static Signaling other(String uid) throws InterruptedException {
        return other(uid, new Signaling());
    }

    private static Signaling other(String uid, Signaling signaling) throws InterruptedException {
        signaling.init(uid, "token");
        signaling.connect();
        await(() -> signaling.mConnectionState == Connector.ConnectionState.OPEN);
        return signaling;
    }

    private <T> RoomSessionController.OnRequestCallback<T> callback(String name, Object[] out) {
        return new RoomSessionController.OnRequestCallback<T>() {
            public void onSuccess(T t) {
                out[0] = t;
                events.add(name + " ok");
            }

            public void onFailed(int code, String msg) {
                events.add(name + " " + code);
            }

            public void onException(Throwable throwable) {
                events.add(name + " exception");
            }
        };
    }

    private RoomSession listen(RoomSession room, String who) {
        room.setOnSessionEventListener(new SessionController.OnSessionEventListener<RoomSession>() {
            public void onJoinSuccess(RoomSession session) {
                events.add(who + " joined");
            }

            public void onJoinFailed(RoomSession session, String error) {
                events.add(who + " join failed");
            }

            public void onLeft(RoomSession session) {
                events.add(who + " left");
            }

            public void onMessage(SigMessageType type, JSONObject message) {
            }

            public void onDisableAudioVideo(boolean disableAudio, boolean disableVideo) {
                events.add(who + " disable audio " + disableAudio + " video " + disableVideo);
            }
        });
        room.setOnMemberChangeListener(new RoomSession.OnMemberChangeListener() {
            public void onMemberJoin(RoomSession.Member member) {
                events.add(who + " sees join " + member.uid);
            }

            public void initMembers(List<RoomSession.Member> members) {
                events.add(who + " members " + members.size());
            }

            public void onMemberLeave(RoomSession.Member member) {
                events.add(who + " sees leave " + member.uid);
            }

            public void onRoomUpdate(RoomSession.Member member, List<RoomSession.Member> members) {
                events.add(who + " sees update " + member.uid + " audio " + member.publishState.audioState);
            }
        });
        return room;
    }

    private RoomSession createRoom() throws InterruptedException {
        Object[] created = new Object[1];
        RtcClient.getInstance().createRoom(callback("create", created));
        await(() -> events.contains("create ok"));
        return listen((RoomSession) created[0], "a");
    }

    @Test
    public void connectsAndCloses() throws Exception {
        connect();
        await(() -> events.contains("connected"));
        RtcClient.getInstance().close();
        assertEquals(Connector.ConnectionState.CLOSED, RtcClient.getInstance().getSignaling().mConnectionState);
    }

    @Test
    public void roomsAndMembers() throws Exception {
        connect();
        RoomSession room = createRoom();
        assertNotNull(room.getMasterSecret());
        RtcClient.getInstance().findRoom(room.getRoomId(), callback("find", new Object[1]));
        await(() -> events.contains("find ok"));

        RtcClient.getInstance().joinRoom(room);
        await(() -> events.contains("a members 0"));
        assertTrue(events.contains("a joined"));

        Signaling b = other("b");
        RoomSession roomB = listen(new RoomSession(room.getRoomId()), "b");
        roomB.setUid("b");
        b.getRoomSessionController().join(roomB);
        await(() -> events.contains("a sees join b") && events.contains("b members 1"));
        b.getRoomSessionController().leave(roomB);
        await(() -> events.contains("a sees leave b"));

        RtcClient.getInstance().deleteRoom(room, callback("delete", new Object[1]));
        await(() -> events.contains("delete ok"));
        RtcClient.getInstance().findRoom(room.getRoomId(), callback("find again", new Object[1]));
        await(() -> events.contains("find again 404"));
        b.close();
        RtcClient.getInstance().leaveRoom(room);
    }

    /** The invitee's answer goes back to the one who invited. */
    @Test
    public void aReplyToAnInviteReachesTheInviter() throws Exception {
        init("a");
        List<String> received = new CopyOnWriteArrayList<>();
        Signaling c = other("c", recording("c", received));
        Signaling b = other("b", recording("b", received));
        b.sendInvite("c", "r1");
        await(() -> received.contains("c got invite b-r1-c"));
        c.sendReply("b-r1-c", false);
        await(() -> received.contains("b got reply b-r1-c false"));
        b.close();
        c.close();
    }

    private static Signaling recording(String uid, List<String> received) {
        return new Signaling() {
            @Override
            public void onMessageReceive(SigMessageType type, JSONObject msg) {
                received.add(uid + " got " + type.getTitle() + " " + msg.getString("sessionId")
                        + (type == SigMessageType.Reply ? " " + msg.getBoolean("accept") : ""));
            }
        };
    }

    @Test
    public void publishesLocalMediaAndPlaysItAndControlsTheCall() throws Exception {
        connect();
        Application app = RuntimeEnvironment.getApplication();
        RoomSession room = createRoom();
        RtcClient.getInstance().joinRoom(room);
        Signaling b = other("b");
        RoomSession roomB = listen(new RoomSession(room.getRoomId()), "b");
        roomB.setUid("b");
        b.getRoomSessionController().join(roomB);
        await(() -> events.contains("a sees join b"));

        MediaPublisher publisher = new MediaPublisher(app);
        LocalMedia localMedia = new LocalMedia(app);
        publisher.setMedia(localMedia);
        RtcVideoView localView = new RtcVideoView(app);
        localMedia.bindView(localView);
        room.setMediaPublisher(publisher);
        publisher.prepare();
        room.startPublish();
        await(publisher::isStarted);
        assertTrue(RtcServer.start().isPublished(publisher.getStreamUrl()));
        await(() -> localView.getFrameCount() > 0);

        MediaPlayer player = new MediaPlayer(app);
        RemoteMedia remoteMedia = new RemoteMedia(app);
        RtcVideoView remoteView = new RtcVideoView(app);
        remoteMedia.bindView(remoteView);
        player.setMedia(remoteMedia);
        player.setStreamUrl(publisher.getStreamUrl());
        player.start();
        await(player::isStarted);
        assertNotNull(remoteMedia.getVideoTrack());
        assertTrue(remoteMedia.getVideoTrack().getSinks().contains(remoteView));

        MediaPlayer nothing = new MediaPlayer(app);
        nothing.setStreamUrl("webrtc://127.0.0.1:" + RtcServer.PORT + "/none/x");
        nothing.start();
        Thread.sleep(500);
        assertFalse(nothing.isStarted());

        room.muteMicrophone(true);
        await(() -> events.contains("b sees update a audio false"));
        room.switchCamera();
        await(() -> !localView.mIsMirror && events.size() > 0);
        room.switchCamera();
        await(() -> localView.mIsMirror);
        room.control(true, false, "b");
        await(() -> events.contains("b disable audio false video true"));
        room.kick("b");
        await(() -> events.contains("b left") && events.contains("a sees leave b"));
        assertEquals(java.util.Collections.singletonList("a"), RtcServer.start().members(room.getRoomId()));

        RtcClient.getInstance().leaveRoom(room);
        b.close();
    }
}
