/*
 * Lists what each of the MP3, AAC, WAV and AMR recorders offers: start, stop and release, state
 * queries, and the setters that AudioRecordBuilder calls to pass on its settings. The string and
 * int constants are shared keys and limits for code that uses the recorders.
 */
package com.calvimex.android.audio.recorder.engine;

import android.os.Handler;

import java.io.File;

public interface IAudioRecorder {
    String KEY_COOKIE = "key_cookie";
    String KEY_RECORD_FILE = "key_record_file";
    String KEY_RECORD_TIME = "key_record_time";
    String KEY_RECORD_TYPE = "key_record_type";

    String KEY_AUDIO_RECORD_MAX_TIME = "key_audio_record_max_time";
    String KEY_AUDIO_RECORD_MIN_TIME = "key_audio_record_min_time";
    String KEY_AUDIO_RECORD_OUT_PATH = "key_audio_record_out_path";
    int LEFT_TIME_REMIND = 10;

    boolean startRecord();
    boolean stopRecord();
    void release();
    boolean isRecording();

    File getSaveFile();
    /** 录音本地路径 **/
    void setOutputPath(String outputPath);

    /**
     * 录音最大时长
     */
    void setMaxRecordTime(int maxTime);

    void setUIHandler(Handler handler);

    void setSoundAmplitudeListener(SoundAmplitudeListener listener);

    void setOnTimeChangeListener(OnTimeChangeListener listener);

    void setOnTimeOutListener(OnTimeOutListener listener);

    /**
     * The only setter that AudioRecordBuilder does not call; the factory's release clears it.
     */
    void setRecordExceptionListener(RecordExceptionListener listener);

    int getCurrentTime();

    boolean isFinished();

}
