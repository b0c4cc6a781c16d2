package com.aldelin.tqim.sdk.media.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.tqim.sdk.common.util.FileUtil;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records one audio clip at a time into the SDK's audio directory and reports to the callback;
 * recording stops by itself at the maximum length.
 */
public class AudioRecorder {
    private final RecordType recordType;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxTimeReached = this::onMaxTime;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public AudioRecorder(RecordType recordType, int maxSeconds, IAudioRecordCallback callback) {
        this.recordType = recordType;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        String ext = recordType == RecordType.AAC ? ".aac" : ".amr";
        file = new File(TQimStorageUtil.getWritePath(FileUtil.makeFileName2() + ext, TQimStorageType.Audio));
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AAC) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            file.createNewFile();
            r.setOutputFile(file.getPath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            callback.onRecordFail();
            return;
        }
        recorder = r;
        startTime = System.currentTimeMillis();
        handler.postDelayed(maxTimeReached, maxSeconds * 1000L);
        callback.onRecordStart(file, recordType);
    }

    /** Stops; the clip is kept and reported unless cancel is set. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(maxTimeReached);
        long length = System.currentTimeMillis() - startTime;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (ok && file.length() > 0) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    private void onMaxTime() {
        callback.onRecordReachedMaxTime(maxSeconds);
        completeRecord(false);
    }
}
