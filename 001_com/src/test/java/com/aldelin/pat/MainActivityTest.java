package com.aldelin.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.bean.MessageInfo;
import com.aldelin.pat.eventbus.EventShowWorkbench;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.im.event.MsgEvent;
import com.aldelin.pat.publicapi.service.ServiceManager;
import com.aldelin.pat.ui.activity.LoginActivity;
import com.aldelin.stubserver.PushApi;
import com.aldelin.stubserver.PushServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 6: the main screen's tabs, the push it starts, and the events it handles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainActivityTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
    }

    private boolean showing(String tab) {
        androidx.fragment.app.Fragment fragment = mMain.getSupportFragmentManager().findFragmentByTag(tab);
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void theTabsSwitchTheirPages() {
        assertTrue(showing("home"));
        mMain.findViewById(R.id.ll_tab_5).performClick();
        StartFlow.await(() -> showing("mine"));
        mMain.findViewById(R.id.ll_tab_2).performClick();
        StartFlow.await(() -> showing("workbench") && !showing("mine"));
    }

    @Test
    public void aRecreatedMainScreenShowsOnePage() {
        mMain.findViewById(R.id.ll_tab_5).performClick();
        StartFlow.await(() -> showing("mine"));
        MainActivity before = mMain;
        mMain.recreate();
        StartFlow.await(() -> mController.get() != before);
        mMain = mController.get();
        StartFlow.await(() -> showing("home"));
        assertFalse(showing("mine"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on the default 320dp screen
    public void theUnreadBadgeShows99PlusOnOneLine() {
        EventBus.getDefault().post(new MsgEvent(MsgEvent.TYPE_UNREAD_MSG_COUNT, 100));
        TextView badge = mMain.findViewById(R.id.bv_tab_3);
        StartFlow.await(() -> "99+".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE
                && !badge.isLayoutRequested());
        assertEquals(1, badge.getLineCount());
    }

    @Test
    public void theMainScreenConnectsBindsAndSendsPush() throws Exception {
        StartFlow.await(() -> MsgPushManager.getInstance().isConnect() && PushApi.BINDINGS.get("1001") != null);
        // another user connected to the push server
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        Socket other = IO.socket("http://127.0.0.1:" + PushServer.PORT + "?clientId=1002", options);
        List<Object> got = new CopyOnWriteArrayList<>();
        other.on("message", a -> got.add(a[0]));
        other.connect();
        StartFlow.await(() -> PushServer.start().isOnline("1002"));
        MessageInfo info = new MessageInfo();
        info.setMessageType("message");
        info.setTargetClientId(new String[]{"1002"});
        info.setMessageContent("hello");
        MsgPushManager.getInstance().sendMsg(info, result -> { });
        StartFlow.await(() -> got.contains("hello"));
        other.close();
    }

    @Test
    public void theEventsReachTheScreen() {
        EventBus.getDefault().postSticky(new MsgEvent(MsgEvent.TYPE_UNREAD_MSG_COUNT, 3));
        StartFlow.await(() -> mMain.findViewById(R.id.bv_tab_3).getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new EventShowWorkbench());
        StartFlow.await(() -> showing("workbench"));
        EventBus.getDefault().post(new SessionError(true, "登录已失效"));
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }

    /** A plugin whose session expired logs out from its own thread: the user is sent to log in again. */
    @Test
    public void aPluginLoggingOutOffTheMainThreadGoesToLogin() throws Exception {
        Thread plugin = new Thread(() -> ServiceManager.get("goOut").doWork(null));
        plugin.start();
        plugin.join();
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }
}
