/*
 * Callback receiving an int value and a byte array while recording runs.
 */
package com.calvimex.android.audio.recorder.engine;

/**
 * 录音的音波回调
 */
public interface SoundAmplitudeListener {
    void amplitude(int currentValue, byte[] data);
}
