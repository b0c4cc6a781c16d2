/*
 * Callback handed the Throwable from a recording failure.
 */
package com.calvimex.android.audio.recorder.engine;

public interface RecordExceptionListener {
    void onRecordError(Throwable e);
}
