package com.aldelin.appcloud.share.plugin.media.audiorecorder;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * Records the microphone into a new file of the record folder. The handler gets message 0 once
 * recording runs, and message 1 when it stops.
 */
class Recorder {
    private final String dir;
    private final int outputFormat;
    private final int encoder;
    private final String suffix;
    private MediaRecorder recorder;
    private Handler handler;
    private String filePath;

    Recorder(String dir, int outputFormat, int encoder, String suffix) {
        this.dir = dir;
        this.outputFormat = outputFormat;
        this.encoder = encoder;
        this.suffix = suffix;
    }

    public synchronized void prepareAudio(Handler handler) {
        stop();
        this.handler = handler;
        new File(dir).mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + suffix).getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(encoder);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    synchronized void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public String getRecordFilPath() {
        return filePath;
    }
}
