package com.aldelin.appcloud.share.plugin.media.audiorecorder;

import android.media.MediaRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records voice as AAC (.m4a); one recorder per record folder.
 */
public class AudioManager extends Recorder {
    private static final Map<String, AudioManager> INSTANCES = new HashMap<>();

    private AudioManager(String dir) {
        super(dir, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, ".m4a");
    }

    public static synchronized AudioManager getInstance(String dir) {
        AudioManager m = INSTANCES.get(dir);
        if (m == null) {
            m = new AudioManager(dir);
            INSTANCES.put(dir, m);
        }
        return m;
    }

    public void release() {
        stop();
    }
}
