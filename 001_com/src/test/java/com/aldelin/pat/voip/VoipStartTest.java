package com.aldelin.pat.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.SDKOptions;
import com.aldelin.rtc.sdk.core.Signaling;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.stubserver.PushServer;
import com.aldelin.stubserver.RtcServer;
import com.aldelin.voip.CallActivity;
import com.aldelin.voip.WaitingActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * VoipSDKInitManager: started by the main screen's push once it connects, when the config picks the own calls;
 * a call then connects the RTC signalling with the options it set (TLS by default). Native graphics, so that
 * texts take their real widths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoipStartTest {
    private final BlockingQueue<JSONObject> atCallee = new LinkedBlockingQueue<>();
    private final Signaling calleeRtc = new Signaling();
    private Socket callee;
    private int videoType;

    /** After login, with the config picking the own calls, the main screen has started the call SDKs. */
    @Before
    public void setUp() {
        StartFlow.setUp();
        RtcServer.start();
        StartFlow.loggedIn();
        videoType = ServerConfigManager.getServerConfig().getVideoType();
        ServerConfigManager.getServerConfig().setVideoType(2);
        openMainScreen();
    }

    @After
    public void tearDown() {
        calleeRtc.close();
        if (callee != null) {
            callee.close();
        }
        ServerConfigManager.getServerConfig().setVideoType(videoType);
        VoipSDKInitManager.destroyVoIP();
    }

    /** Opens the main screen and waits until its push connection has started the call SDKs (anew). */
    private static void openMainScreen() {
        SDKOptions before = SDKCache.options;
        Robolectric.buildActivity(MainActivity.class).setup();
        StartFlow.await(() -> VoipManagerCompat.getInstance().isConnect() && SDKCache.options != before);
    }

    @Test
    public void pushConnectStartsTheCallSdksWithTheConfigsServer() {
        assertEquals(ServerConfigManager.getServerConfig().getTqVoipConfig().getVoipPort(), SDKCache.options.serverPort);
        assertEquals(String.valueOf(UserRepository.getUserInfo().getId()), SDKCache.userInfo.getUid());
        VoipManagerCompat.getInstance().inviteConnectVideo(new CallMessageInfo.Member("1002", "李四"), false);
        StartFlow.await(() -> RtcClient.getInstance().getSignaling().mConnectionState == Connector.ConnectionState.OPEN);
    }

    /** A second user (1002) on the push channel the config names; it keeps the signals it gets. */
    private static Socket callee(BlockingQueue<JSONObject> signals) {
        IO.Options io = new IO.Options();
        io.transports = new String[]{"websocket"};
        Socket socket = IO.socket(java.net.URI.create("http://127.0.0.1:" + PushServer.PORT + "/push?clientId=1002"), io);
        socket.on("message", a -> {
            try {
                signals.add(new JSONObject(new String(Base64.decode((String) a[0], Base64.DEFAULT))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        return socket;
    }

    /** The callee gets the call and answers: its RTC client joins the room of the invitation. */
    private static String answer(BlockingQueue<JSONObject> atCallee, Signaling calleeRtc) throws Exception {
        StartFlow.await(() -> !atCallee.isEmpty());
        JSONObject invite = atCallee.poll();
        assertEquals("call", invite.getString("type"));
        calleeRtc.init("1002", "token");
        calleeRtc.connect();
        StartFlow.await(() -> calleeRtc.mConnectionState == Connector.ConnectionState.OPEN);
        RoomSession room = new RoomSession(invite.getString("roomId"));
        room.setUid("1002");
        calleeRtc.getRoomSessionController().join(room);
        return room.getRoomId();
    }

    @Test
    public void aOneToOneVideoCallCreatesTheRoomTheCalleeJoins() throws Exception {
        callee = callee(atCallee);
        StartFlow.await(() -> PushServer.start().isOnline("1002"));
        VoipManagerCompat.getInstance().inviteConnectVideo(new CallMessageInfo.Member("1002", "李四"), false);
        CallActivity call = StartFlow.follow();
        String roomId = answer(atCallee, calleeRtc);
        StartFlow.await(() -> String.valueOf(RtcServer.start().members(roomId)).equals("[1001, 1002]"));
        assertFalse(call.isFinishing());
    }

    /** Lays the call screen out at the screen's size; the tile's three buttons each get a width. */
    private static void assertButtonsShow(Activity call, View tile) {
        View decor = call.getWindow().getDecorView();
        int width = call.getResources().getDisplayMetrics().widthPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(call.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        for (int id : new int[]{R.id.mic_state, R.id.iv_fullscreen, R.id.iv_more}) {
            assertTrue(tile.findViewById(id).getWidth() > 0);
        }
    }

    @Test
    public void theSmallAndTheListTilesShowAllThreeButtons() {
        VoipManagerCompat.getInstance().inviteConnectVideo(new CallMessageInfo.Member("1002", "李四"), false);
        CallActivity single = StartFlow.follow();
        View small = single.findViewById(R.id.call_small_render_container);
        StartFlow.await(() -> small.getVisibility() == View.VISIBLE);
        assertButtonsShow(single, small);
        VoipManagerCompat.getInstance().connectManyPeopleRoom(Arrays.asList(
                new CallMessageInfo.Member("1002", "李四"), new CallMessageInfo.Member("1003", "王五")));
        CallActivity group = StartFlow.follow();
        ViewGroup list = group.findViewById(R.id.call_render_container);
        StartFlow.await(() -> list.getChildCount() == 3);
        assertButtonsShow(group, list.getChildAt(2));
    }

    @Test
    public void anOutgoingAudioCallIsAnsweredInItsRoomEndsAtTheDeadlineOrOnARefuse() throws Exception {
        callee = callee(atCallee);
        StartFlow.await(() -> PushServer.start().isOnline("1002"));
        VoipManagerCompat.getInstance().inviteConnectAudio(new CallMessageInfo.Member("1002", "李四"), false, null);
        WaitingActivity calling = StartFlow.follow();
        assertEquals(calling.getString(R.string.voip_state_calling),
                ((TextView) calling.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, calling.findViewById(R.id.btn_answer).getVisibility());
        String roomId = answer(atCallee, calleeRtc);
        // The call screen takes over in the same room.
        CallActivity call = StartFlow.follow();
        StartFlow.await(() -> String.valueOf(RtcServer.start().members(roomId)).equals("[1002, 1001]"));
        call.findViewById(R.id.btn_hang_up).performClick();

        VoipManagerCompat.getInstance().inviteConnectAudio(new CallMessageInfo.Member("1002", "李四"), false, null);
        WaitingActivity unanswered = StartFlow.follow();
        StartFlow.await(() -> !atCallee.isEmpty());
        assertEquals("call", atCallee.poll().getString("type"));
        StartFlow.await(unanswered::isFinishing);
        assertFalse(VoipManagerCompat.getInstance().isCalling());
        StartFlow.await(() -> !atCallee.isEmpty());
        assertEquals("finish", atCallee.poll().getString("type"));

        // The callee refuses: the calling screen closes at once, well before the deadline.
        VoipManagerCompat.getInstance().inviteConnectAudio(new CallMessageInfo.Member("1002", "李四"), false, null);
        WaitingActivity refused = StartFlow.follow();
        long invited = SystemClock.uptimeMillis();
        StartFlow.await(() -> !atCallee.isEmpty());
        JSONObject refuse = new JSONObject().put("type", "refuse").put("from", "1002").put("roomId", atCallee.poll().getString("roomId"));
        PushServer.start().send("message", new String[]{"1001"}, Base64.encodeToString(refuse.toString().getBytes(), Base64.NO_WRAP));
        StartFlow.await(refused::isFinishing);
        assertTrue(SystemClock.uptimeMillis() - invited < 5000);
        assertFalse(VoipManagerCompat.getInstance().isCalling());
    }
}
