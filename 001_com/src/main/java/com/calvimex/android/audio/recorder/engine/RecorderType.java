/*
 * Int codes that AudioRecordBuilder.build switches on; any other value yields null.
 */
package com.calvimex.android.audio.recorder.engine;

/**
 * 录音方式
 */
public interface RecorderType {
    int MP3 = 0;
    int AAC = 1;
    int AMR = 2;
    int WAV = 3;
}
