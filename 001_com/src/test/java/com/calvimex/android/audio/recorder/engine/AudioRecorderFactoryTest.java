package com.calvimex.android.audio.recorder.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private int maxAmplitude;

    @Before
    public void setUp() {
        // a 440 Hz tone at a quarter of full scale
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, position++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * position / 16000.0));
                }
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private IAudioRecorder record(int type, File file) throws InterruptedException {
        IAudioRecorder recorder = new AudioRecordBuilder()
                .outputPath(file.getPath())
                .maxRecordTime(2000)
                .soundAmplitudeListenr(new SoundAmplitudeListener() {
                    @Override
                    public void amplitude(int currentValue, byte[] data) {
                        maxAmplitude = Math.max(maxAmplitude, currentValue);
                    }
                })
                .onTimeChangeListener(new OnTimeChangeListener() {
                    @Override
                    public void onTimeChanged(int seconds) {
                        events.add("time " + seconds);
                    }
                })
                .onTimeOutListener(new OnTimeOutListener() {
                    @Override
                    public void onTimeOutStopped() {
                        events.add("timeout");
                    }
                })
                .build(type);
        assertTrue(recorder.startRecord());
        for (int i = 0; i < 500 && !recorder.isFinished(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void wavAndMp3RecordTheMaximumTimeIntoTheirFiles() throws Exception {
        File wav = folder.newFile("a.wav");
        IAudioRecorder wavRecorder = record(RecorderType.WAV, wav);
        assertFalse(wavRecorder.isRecording());
        assertEquals(2, wavRecorder.getCurrentTime());
        assertEquals("[time 1, time 2, timeout]", events.toString());
        assertTrue(maxAmplitude > 7900 && maxAmplitude <= 8000);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals(44 + 2 * 32000, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(bytes, 8, 4, "US-ASCII"));
        assertEquals(64000, (bytes[40] & 0xff) | (bytes[41] & 0xff) << 8 | (bytes[42] & 0xff) << 16);

        events.clear();
        File mp3 = folder.newFile("a.mp3");
        IAudioRecorder mp3Recorder = AudioRecorderFactory.getMp3RecordInstance(mp3.getPath(), 1000, null, null, null, null);
        assertTrue(mp3Recorder.startRecord());
        assertFalse(mp3Recorder.startRecord());
        for (int i = 0; i < 500 && !mp3Recorder.isFinished(); i++) {
            Thread.sleep(20);
        }
        bytes = Files.readAllBytes(mp3.toPath());
        // one second at 32 kbit/s, in MPEG-2 layer III frames
        assertTrue(bytes.length > 3000 && bytes.length < 5000);
        assertEquals(0xff, bytes[0] & 0xff);
        assertEquals(0xf2, bytes[1] & 0xfe);
    }

    @Test
    public void aacAndAmrRecordThroughMediaRecorderAndThePlayerPlaysTheFile() throws Exception {
        File aac = folder.newFile("b.aac");
        IAudioRecorder recorder = AudioRecorderFactory.getAAcRecordInstance(aac.getPath(), 60000, null, null, null, null);
        assertTrue(recorder.startRecord());
        assertTrue(recorder.isRecording());
        assertTrue(recorder.stopRecord());
        assertFalse(recorder.isRecording());
        recorder.release();
        assertFalse(recorder.startRecord());

        File amr = folder.newFile("c.amr");
        IAudioRecorder amrRecorder = AudioRecorderFactory.getAmrRecordInstance(amr.getPath(), 60000, null, null, null, null);
        assertTrue(amrRecorder.startRecord());
        amrRecorder.stopRecord();
        AudioRecorderFactory.release(amrRecorder);
        assertFalse(amrRecorder.startRecord());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(aac.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        final List<String> played = new ArrayList<>();
        AudioPlayMediaManager player = new AudioPlayMediaManager(RuntimeEnvironment.getApplication())
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        played.add("prepared " + mp.getDuration());
                    }
                })
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        played.add("completed");
                    }
                });
        player.startPlay(aac.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[prepared 1500, completed]", played.toString());
        assertFalse(player.isPlaying());
    }
}
