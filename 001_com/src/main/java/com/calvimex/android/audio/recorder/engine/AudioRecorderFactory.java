/*
 * Offers one static creator per audio format, each passing its RecorderType code to the private
 * helper, which fills a new AudioRecordBuilder and builds the recorder. release detaches every
 * callback and the handler from a recorder before freeing it.
 */
package com.calvimex.android.audio.recorder.engine;

import android.os.Handler;

/**
 * 录音工厂
 */
public class AudioRecorderFactory {

    /**
     * 创建amr格式的录音器
     *
     * @param savePath   录音文件保存地址
     * @param maxTime    最大录音时间
     * @param handler    ui线程的handler
     * @param amplitude  录音的采样回调
     * @param timechange 录音的时间回调
     * @param timeout    录音的时间到达最大时长的回调
     * @return 录音器
     */
    public static IAudioRecorder getAmrRecordInstance(
            String savePath, int maxTime, Handler handler, SoundAmplitudeListener amplitude, OnTimeChangeListener timechange, OnTimeOutListener timeout) {
        // The AMR, AAC, WAV and MP3 creators differ only in the type code they pass.
        return getAudioRecorderInstance(RecorderType.AMR, savePath, maxTime, handler, amplitude, timechange, timeout);
    }

    public static IAudioRecorder getAAcRecordInstance(
            String savePath, int maxTime, Handler handler, SoundAmplitudeListener amplitude, OnTimeChangeListener timechange, OnTimeOutListener timeout) {
        return getAudioRecorderInstance(RecorderType.AAC, savePath, maxTime, handler, amplitude, timechange, timeout);
    }

    public static IAudioRecorder getWavRecordInstance(
            String savePath, int maxTime, Handler handler, SoundAmplitudeListener amplitude, OnTimeChangeListener timechange, OnTimeOutListener timeout) {
        return getAudioRecorderInstance(RecorderType.WAV, savePath, maxTime, handler, amplitude, timechange, timeout);
    }

    public static IAudioRecorder getMp3RecordInstance(
            String savePath, int maxTime, Handler handler, SoundAmplitudeListener amplitude, OnTimeChangeListener timechange, OnTimeOutListener timeout) {
        return getAudioRecorderInstance(RecorderType.MP3, savePath, maxTime, handler, amplitude, timechange, timeout);
    }

    private static IAudioRecorder getAudioRecorderInstance(
            int recorderType, String savePath, int maxTime, Handler handler, SoundAmplitudeListener amplitude, OnTimeChangeListener timechange, OnTimeOutListener timeout) {
        // A new builder is made on each call, so the recorders share no configuration state.
        return new AudioRecordBuilder()
                .outputPath(savePath)
                .maxRecordTime(maxTime)
                .uiHandler(handler)
                .soundAmplitudeListenr(amplitude)
                .onTimeChangeListener(timechange)
                .onTimeOutListener(timeout)
                .build(recorderType);
    }

    /**
     * Listeners and the handler are cleared first, so no callback reaches the caller afterwards.
     * The recorder is then released, whether it is still recording or stopped already.
     */
    public static void release(IAudioRecorder manager) {
        // A null recorder is ignored.
        if (manager != null) {
            manager.setOnTimeChangeListener(null);
            manager.setOnTimeOutListener(null);
            manager.setSoundAmplitudeListener(null);
            manager.setUIHandler(null);
            // Cleared here as well, although the factory never sets it, because callers may attach
            // it directly to the recorder.
            manager.setRecordExceptionListener(null);
            // Release comes last, after every callback is detached.
            manager.release();
        }
    }


}
