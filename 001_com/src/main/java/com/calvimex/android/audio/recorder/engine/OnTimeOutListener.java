/*
 * Callback for when recording reaches its set maximum duration.
 */
package com.calvimex.android.audio.recorder.engine;

public interface OnTimeOutListener {
    void onTimeOutStopped();
}
