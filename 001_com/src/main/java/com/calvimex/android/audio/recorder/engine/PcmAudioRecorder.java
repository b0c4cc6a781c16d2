package com.calvimex.android.audio.recorder.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

/**
 * Records 16-bit mono PCM from the microphone with AudioRecord on its own thread and hands it to
 * the subclass, which encodes it into the output file. The time (whole seconds of audio), the
 * amplitude and the time-out are reported on the UI handler, or else on the thread that made the
 * recorder. The UI handler also gets MSG_SAVING when recording stops and MSG_SAVED once the file is
 * complete.
 */
public abstract class PcmAudioRecorder implements IAudioRecorder {

    public static final int SAMPLE_RATE = 16000;
    public static final int MSG_SAVING = 199;
    public static final int MSG_SAVED = 200;

    private final Handler mDefaultHandler = new Handler();
    private Handler mUIHandler;
    private File mRecordFile;
    private int mMaxRecordTime;
    private volatile boolean mIsRecording;
    private volatile boolean mIsFinished = true;
    private boolean mIsRelease;
    private volatile int mCurrentTime;
    private Thread mThread;
    private SoundAmplitudeListener mAmplitudeListener;
    private OnTimeChangeListener mTimeChangeListener;
    private OnTimeOutListener mTimeOutListener;
    private RecordExceptionListener mRecordExceptionListener;

    /** Opens the output file. */
    protected abstract void open(File file) throws IOException;

    /** Takes the next samples. */
    protected abstract void write(short[] samples, int count) throws IOException;

    /** Completes and closes the output file. */
    protected abstract void close() throws IOException;

    @Override
    public boolean startRecord() {
        if (mIsRecording || mIsRelease || !mIsFinished) {
            return false;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        AudioRecord created = null;
        try {
            created = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (mRecordFile.exists()) {
                mRecordFile.delete();
            }
            open(mRecordFile);
            created.startRecording();
        } catch (Exception e) {
            if (created != null) {
                created.release();
            }
            onError(e);
            return false;
        }
        final AudioRecord audioRecord = created;
        mCurrentTime = 0;
        mIsRecording = true;
        mIsFinished = false;
        final short[] buffer = new short[bufferSize / 2];
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord, buffer);
            }
        }, "PcmAudioRecorder");
        mThread.start();
        return true;
    }

    private void record(AudioRecord audioRecord, short[] buffer) {
        long samples = 0;
        boolean timeOut = false;
        try {
            while (mIsRecording) {
                int count = audioRecord.read(buffer, 0, buffer.length);
                if (count < 0) {
                    throw new IOException("AudioRecord.read: " + count);
                }
                if (mMaxRecordTime > 0) {
                    count = (int) Math.min(count, (long) mMaxRecordTime * SAMPLE_RATE / 1000 - samples);
                }
                write(buffer, count);
                samples += count;
                reportAmplitude(buffer, count);
                int seconds = (int) (samples / SAMPLE_RATE);
                if (seconds != mCurrentTime) {
                    final int time = seconds;
                    mCurrentTime = seconds;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimeChangeListener != null) {
                                mTimeChangeListener.onTimeChanged(time);
                            }
                        }
                    });
                }
                if (mMaxRecordTime > 0 && samples * 1000 >= (long) mMaxRecordTime * SAMPLE_RATE) {
                    timeOut = true;
                    mIsRecording = false;
                }
            }
        } catch (Exception e) {
            mIsRecording = false;
            onError(e);
        } finally {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
        }
        if (timeOut) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTimeOutListener != null) {
                        mTimeOutListener.onTimeOutStopped();
                    }
                }
            });
        }
        try {
            close();
        } catch (IOException e) {
            onError(e);
        }
        mIsFinished = true;
        sendToUI(MSG_SAVED);
    }

    private void reportAmplitude(final short[] buffer, int count) {
        if (mAmplitudeListener == null) {
            return;
        }
        int max = 0;
        final byte[] data = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            max = Math.max(max, Math.abs(buffer[i]));
            data[2 * i] = (byte) buffer[i];
            data[2 * i + 1] = (byte) (buffer[i] >> 8);
        }
        final int amplitude = max;
        post(new Runnable() {
            @Override
            public void run() {
                if (mAmplitudeListener != null) {
                    mAmplitudeListener.amplitude(amplitude, data);
                }
            }
        });
    }

    private void onError(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mRecordExceptionListener != null) {
                    mRecordExceptionListener.onRecordError(e);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        Handler handler = mUIHandler;
        (handler != null ? handler : mDefaultHandler).post(runnable);
    }

    private void sendToUI(int what) {
        Handler handler = mUIHandler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what));
        }
    }

    @Override
    public boolean stopRecord() {
        if (!mIsRecording) {
            return false;
        }
        mIsRecording = false;
        sendToUI(MSG_SAVING);
        return true;
    }

    @Override
    public void release() {
        mIsRelease = true;
        mIsRecording = false;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public boolean isFinished() {
        return mIsFinished;
    }

    @Override
    public File getSaveFile() {
        return mRecordFile;
    }

    @Override
    public int getCurrentTime() {
        return mCurrentTime;
    }

    @Override
    public void setOutputPath(String outputPath) {
        mRecordFile = new File(outputPath);
    }

    @Override
    public void setMaxRecordTime(int maxTime) {
        mMaxRecordTime = maxTime;
    }

    @Override
    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    @Override
    public void setSoundAmplitudeListener(SoundAmplitudeListener listener) {
        mAmplitudeListener = listener;
    }

    @Override
    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mTimeChangeListener = listener;
    }

    @Override
    public void setOnTimeOutListener(OnTimeOutListener listener) {
        mTimeOutListener = listener;
    }

    @Override
    public void setRecordExceptionListener(RecordExceptionListener listener) {
        mRecordExceptionListener = listener;
    }
}
