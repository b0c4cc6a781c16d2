package com.aldelin.appcloud.share.plugin.media.audiorecorder;

import android.media.MediaRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records voice as AMR narrow band (.amr); one recorder per record folder.
 */
public class AmrRecorderManager extends Recorder {
    private static final Map<String, AmrRecorderManager> INSTANCES = new HashMap<>();

    private AmrRecorderManager(String dir) {
        super(dir, MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB, ".amr");
    }

    public static synchronized AmrRecorderManager getInstance(String dir) {
        AmrRecorderManager m = INSTANCES.get(dir);
        if (m == null) {
            m = new AmrRecorderManager(dir);
            INSTANCES.put(dir, m);
        }
        return m;
    }

    public void stopRecord() {
        stop();
    }
}
