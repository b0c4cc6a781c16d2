/*
 * Collects an output path, a maximum time, a UI handler and three listeners, then build turns a
 * RecorderType code into a new recorder and copies all six settings into it. One builder can call
 * build many times, and each call returns a separate recorder with the same settings. Settings
 * that were never given are passed on as null or 0.
 */
package com.calvimex.android.audio.recorder.engine;

import android.os.Handler;

import com.calvimex.android.audio.recorder.engine.aac.AAcRecorder;
import com.calvimex.android.audio.recorder.engine.amr.AmrRecorder;
import com.calvimex.android.audio.recorder.engine.mp3.MP3Recorder;
import com.calvimex.android.audio.recorder.engine.wav.WavRecorder;

public class AudioRecordBuilder {
    private String mSavePath;
    private int mMaxRecordTime;
    private Handler mHandler;
    private SoundAmplitudeListener mAmplitudeListener;
    private OnTimeChangeListener mTimeChanageListener;
    private OnTimeOutListener mTimeOutListener;

    public AudioRecordBuilder outputPath(String savePath) {
        mSavePath = savePath;
        return this;
    }

    public AudioRecordBuilder maxRecordTime(int millSeconds) {
        mMaxRecordTime = millSeconds;
        return this;
    }

    public AudioRecordBuilder uiHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public AudioRecordBuilder soundAmplitudeListenr(SoundAmplitudeListener amplitudeListener) {
        mAmplitudeListener = amplitudeListener;
        return this;
    }

    public AudioRecordBuilder onTimeChangeListener(OnTimeChangeListener timeChangeListener) {
        mTimeChanageListener = timeChangeListener;
        return this;
    }

    public AudioRecordBuilder onTimeOutListener(OnTimeOutListener timeOutListener) {
        mTimeOutListener = timeOutListener;
        return this;
    }

    /**
     * A code outside the four RecorderType values leaves the recorder null, so no settings are
     * applied and null is returned. The exception listener is not part of the builder and has to
     * be set on the returned recorder.
     */
    public IAudioRecorder build(int type) {
        IAudioRecorder audioRecorder = null;
        switch (type) {
        case RecorderType.MP3:
            audioRecorder = new MP3Recorder();
            break;
        case RecorderType.AAC:
            audioRecorder = new AAcRecorder();
            break;

        case RecorderType.WAV:
            audioRecorder = new WavRecorder();
            break;
        case RecorderType.AMR:
            audioRecorder = new AmrRecorder();
            break;
        }
        if (audioRecorder != null) {
            audioRecorder.setOutputPath(mSavePath);
            audioRecorder.setMaxRecordTime(mMaxRecordTime);
            audioRecorder.setUIHandler(mHandler);
            audioRecorder.setSoundAmplitudeListener(mAmplitudeListener);
            audioRecorder.setOnTimeChangeListener(mTimeChanageListener);
            audioRecorder.setOnTimeOutListener(mTimeOutListener);
        }
        return audioRecorder;
    }
}
