package com.calvimex.android.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TQVideoPlayerTest {

    @Test
    public void playOpensThePlayerWithUrlTitleAndCookie() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQVideoPlayer.newInstance(activity)
                .videoUrl("http://127.0.0.1:18600/files/demo.mp4")
                .title("培训视频")
                .cookie("SESSION=abc")
                .play();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SESSION=abc", intent.getStringExtra("cookie"));

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        assertEquals("培训视频", player.getTitle().toString());
        assertFalse(player.isFinishing());

        PlayVideoActivity empty = Robolectric.buildActivity(PlayVideoActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }
}
