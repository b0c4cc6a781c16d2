/*
 * Reuses the whole AMR recording flow and overrides only the format hook, so startRecord writes
 * microphone audio as AAC in an ADTS container.
 */
package com.calvimex.android.audio.recorder.engine.aac;

import android.media.MediaRecorder;

import com.calvimex.android.audio.recorder.engine.amr.AmrRecorder;

/** 以AAC格式编码录音 */
public class AAcRecorder extends AmrRecorder {
	@Override
	protected void setMediaOutFormatAndEncoder(MediaRecorder recorder) {
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}
}
