package com.aldelin.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldelin.pat.eventbus.EventShowWorkbench;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.im.event.MsgEvent;
import com.aldelin.pat.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
    public void theMainScreenConnectsToPush() {
        StartFlow.await(() -> com.aldelin.appcloud.msgpush.sdk.MsgPushManager.getInstance().isConnect());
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
}
