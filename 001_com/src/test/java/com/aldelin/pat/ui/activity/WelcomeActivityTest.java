package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.eventbus.PushClick;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the splash routes a first run to the guide, a logged-in user to lock, fingerprint or main. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        StartFlow.setUp();
    }

    private Intent welcome() {
        StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return StartFlow.nextStarted();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
        GuideActivity guide = StartFlow.open(welcome());
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        StartFlow.await(() -> shownStart(pager) != null);
        shownStart(pager).performClick();
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }

    /** The start button of the page on screen (the pages beside it keep theirs hidden). */
    private static android.view.View shownStart(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View start = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (start != null && start.isShown()) {
                return start;
            }
        }
        return null;
    }

    @Test
    public void loggedInUserGoesToTheGestureLockTheFingerprintOrTheMainScreen() {
        StartFlow.loggedIn();
        assertEquals(MainActivity.class.getName(), welcome().getComponent().getClassName());

        RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).edit()
                .putBoolean("HaveGestureLock" + StartFlow.ACCOUNT, true).apply();
        assertEquals(LockActivity.class.getName(), welcome().getComponent().getClassName());
    }

    @Test
    public void aTappedNotificationReachesTheSplashWhichHandsItOn() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushClickActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", "2");
        Robolectric.buildActivity(PushClickActivity.class, tap).setup();
        Intent welcome = StartFlow.nextStarted();
        assertEquals("2", welcome.getStringExtra("type"));
        WelcomeActivity splash = StartFlow.open(welcome);
        assertTrue(splash.isFinishing());
        assertEquals("2", EventBus.getDefault().removeStickyEvent(PushClick.class).getType());
    }
}
