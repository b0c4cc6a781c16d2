package com.netease.nim.avchatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.NimRoomApi;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.modele.TeamAVChatData;
import com.netease.nim.avchatkit.network.NetworkClient;
import com.netease.nim.avchatkit.notification.TeamAVChatNotification;
import com.netease.nim.avchatkit.utils.TeamNotificationUtils;
import com.netease.nim.avchatkit.video.VideoMeetingRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomHelperTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    /** As NimSdk sets the kit up (options, and initNetWorkConfig for the room API). */
    @Before
    public void setUp() {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        AVChatOptions options = new AVChatOptions();
        options.entranceActivity = Activity.class;
        options.pushActivity = Activity.class;
        options.notificationIconRes = R.drawable.avchat_imcoming_call;
        AVChatKit.init(options);
        AVChatKit.setContext(app);
        AVChatKit.setAccount("u1");
        NetworkClient.getInstance().configBaseUrl("http://127.0.0.1:" + AppServer.PORT + "/").configDebuggable(true);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private CreateRoomHelper.CallBack callback() {
        return new CreateRoomHelper.CallBack() {
            public void onSuccess() {
                events.add("ok");
            }

            public void onFailed(int code) {
                events.add("failed " + code);
            }

            public void onException(Throwable exception) {
                events.add("exception");
            }
        };
    }

    @Test
    public void rtcTokenComesFromTheRoomApi() throws Exception {
        CreateRoomHelper.getRtcToken("u1", callback());
        await(() -> events.contains("ok"));
        assertNotNull(AVChatKit.getVideoToken());
        assertEquals(NimRoomApi.TOKENS.get("u1"), AVChatKit.getVideoToken());
    }

    @Test
    public void createdRoomOpensTheMeetingAndInvitesThroughNim() throws Exception {
        int sentBefore = NIMClient.getSentCustomNotifications().size();
        CreateRoomHelper.createRoom("u1", "u2", "User 1", callback());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoMeetingRoomActivity.class.getName(), meeting.getComponent().getClassName());

        CustomNotification invite = NIMClient.getSentCustomNotifications().get(sentBefore);
        assertEquals("u2", invite.getSessionId());
        JSONObject content = new JSONObject(invite.getContent());
        assertTrue(NimRoomApi.ROOMS.containsValue(content.getString("roomId")));
        assertEquals("[\"u2\"]", content.getJSONArray("members").toString());

        Robolectric.buildActivity(VideoMeetingRoomActivity.class, meeting).setup();
        assertTrue(events.isEmpty());
    }

    @Test
    public void teamCallNotificationsShowAndClear() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TeamAVChatNotification notification = new TeamAVChatNotification(app);
        notification.init("t1", "User 2");
        TeamAVChatData data = new TeamAVChatData(true, "u2", "900", "User 2", "room", new ArrayList<>(Arrays.asList("u1")));
        notification.activeIncomingCallNotification(true, data);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, AVChatKit.getNotifications().size());
        notification.activeIncomingCallNotification(false, data);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        Robolectric.buildActivity(VideoMeetingRoomActivity.class, VideoMeetingRoomActivity.incomingCallIntent(app, data)).setup();
        assertTrue(TeamNotificationUtils.isShowVideo());
    }
}
