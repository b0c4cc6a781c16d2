/*
 * Lifecycle callbacks of one audio recording, from ready through success, failure, cancellation or
 * the maximum-time limit.
 */
package com.aldelin.tqim.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);

}
