package com.calvimex.android.audio.recorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvimex.android.audio.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQAudioRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // the microphone gives silence, a tenth of a second every 20 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return Math.min(sizeInShorts, 1600);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private Dialog show(int maxTime) {
        TQAudioRecorder recorder = new TQAudioRecorder.Builder(activity)
                .recorderType(TQAudioRecorder.WAV)
                .maxRecordTime(maxTime)
                .minRecordTime(1000)
                .saveDir(folder.getRoot().getPath())
                .onResult(new TQAudioRecorder.OnAudioRecordResultListener() {
                    @Override
                    public void onAudioRecordResult(File sourceFile, int timeOfSeconds) {
                        results.add(sourceFile);
                        results.add(timeOfSeconds);
                    }
                }).build();
        recorder.showDialog();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(View deleteButton) throws InterruptedException {
        for (int i = 0; i < 300 && deleteButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordsUntilTheMaximumTimeAndHandsOverTheFile() throws Exception {
        Dialog dialog = show(1500);
        dialog.findViewById(R.id.iv_audio_record_start).performClick();
        waitFor(dialog.findViewById(R.id.iv_audio_record_delete));
        // the maximum time has half a second added: two whole seconds are recorded
        assertEquals("00:02", ((TextView) dialog.findViewById(R.id.tv_audio_record_time)).getText().toString());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.iv_audio_record_confirm).performClick();
        assertEquals(2, results.size());
        File file = (File) results.get(0);
        assertTrue(file.getName().endsWith(".wav"));
        assertEquals(44 + 2 * 2 * 16000, file.length());
        assertEquals(2, results.get(1));
    }

    @Test
    public void aRecordingShorterThanTheMinimumIsNotStopped() throws Exception {
        Dialog dialog = show(60000);
        View start = dialog.findViewById(R.id.iv_audio_record_start);
        start.performClick();
        start.performClick();
        assertEquals(activity.getString(R.string.toast_record_too_short), ShadowToast.getTextOfLatestToast());
        // confirm does not stop it either, and puts up no saving dialog
        dialog.findViewById(R.id.iv_audio_record_confirm).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_audio_record_delete).getVisibility());
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        start.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_audio_record_delete).getVisibility());
    }

    @Test
    public void playModePlaysTheSourceToTheEnd() throws Exception {
        File source = folder.newFile("voice.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        new TQAudioRecorder.Builder(activity).sourceFile(source.getPath()).build().play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.iv_audio_record_start);
        assertEquals(R.drawable.ic_audio_record_pause, button.getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.ic_audio_record_play, button.getTag());
    }
}
