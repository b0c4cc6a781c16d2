package com.aldelin.pat;

import android.app.Activity;
import android.content.Intent;

import com.aldelin.pat.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (see README): starts App and the launcher activity under Robolectric with the
 * server stand-ins running, follows the screens the app opens by itself, and writes where it got
 * (the screen's class) to target/start/where.txt and the screen to target/start/screen.png.
 * -Dstart.login=true logs the stand-in's user (StartFlow.ACCOUNT) in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StartFlow.setUp();
        if (Boolean.getBoolean("start.login")) {
            StartFlow.loggedIn();
        }
        Activity screen = StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        while (true) {
            Intent next;
            try {
                next = StartFlow.nextStarted();
            } catch (AssertionError timedOut) {
                break;
            }
            screen = StartFlow.open(next);
        }
        File dir = new File("target/start");
        File png = StartFlow.snapshot(screen, new File(dir, "screen.png"));
        String where = "screen: " + screen.getClass().getName() + "\npng: " + png.getAbsolutePath() + "\n";
        Files.write(new File(dir, "where.txt").toPath(), where.getBytes(StandardCharsets.UTF_8));
        System.out.println(where);
    }
}
