package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.widget.gesture.GestureLockLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 4: the gesture lock unlocks, counts wrong patterns, and a forgotten one goes to password login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LockActivityTest {

    private LockActivity mLock;

    /** Draws a pattern on the pad with a finger: down on the first dot, through the others, up. */
    static void draw(GestureLockLayout pad, int... dots) {
        long time = SystemClock.uptimeMillis();
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).edit()
                .putBoolean("HaveGestureLock" + StartFlow.ACCOUNT, true)
                .putString("GestureLockPwd" + StartFlow.ACCOUNT, "[0, 1, 2, 5, 8]").apply();
        mLock = Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    @Test
    public void theRightPatternLogsInAgainAndShowsTheMainScreen() {
        draw(mLock.findViewById(R.id.gesture_view), 0, 1, 2, 5, 8);
        assertEquals(MainActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongPatternCountsDownTheTriesLeft() {
        draw(mLock.findViewById(R.id.gesture_view), 0, 3, 6, 7);
        assertEquals(String.format(mLock.getString(R.string.error_lock_counts), 4),
                ((TextView) mLock.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void aForgottenPatternIsDroppedForThePasswordLogin() {
        mLock.findViewById(R.id.switch_login).performClick();
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        SharedPreferences prefs = mLock.getSharedPreferences("LoginActivity", 0);
        assertFalse(prefs.getBoolean("HaveGestureLock" + StartFlow.ACCOUNT, true));
    }
}
