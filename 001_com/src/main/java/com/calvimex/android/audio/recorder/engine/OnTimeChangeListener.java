/*
 * Callback a recorder receives its current recording time through, given as an int.
 */
package com.calvimex.android.audio.recorder.engine;

public interface OnTimeChangeListener {
    void onTimeChanged(int mills);
}
