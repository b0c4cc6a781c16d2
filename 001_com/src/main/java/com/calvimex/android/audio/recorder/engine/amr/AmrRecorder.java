/*
 * Records microphone audio to a file through MediaRecorder and, while recording, runs two
 * repeating Handler tasks: one reports peak amplitude every 200 ms and the other counts elapsed
 * seconds. startRecord builds a fresh MediaRecorder, applies the format hook that subclasses
 * override, recreates the output file, then prepares and starts before posting both tasks.
 * stopRecord, release and the max-duration info callback each clear the recording flag and remove
 * both tasks. setOutputPath is needed before startRecord, and once release has run, startRecord
 * only returns false.
 */
package com.calvimex.android.audio.recorder.engine.amr;

import android.media.MediaRecorder;
import android.os.Handler;

import com.calvimex.android.audio.recorder.engine.IAudioRecorder;
import com.calvimex.android.audio.recorder.engine.OnTimeChangeListener;
import com.calvimex.android.audio.recorder.engine.OnTimeOutListener;
import com.calvimex.android.audio.recorder.engine.RecordExceptionListener;
import com.calvimex.android.audio.recorder.engine.SoundAmplitudeListener;

import java.io.File;
import java.io.IOException;

public class AmrRecorder implements IAudioRecorder, MediaRecorder.OnInfoListener {
	private MediaRecorder mMediaRecorder;
	private String mOutputPath;// 保存录音文件路径
	private File mRecordFile;
	/**
	 * With the default of 0, the seconds counter never advances, because 0 < 0 fails in the tick
	 * check.
	 */
	private int mMaxRecordTime;// 录音最大时长,单位:ms

	/**
	 * 是否正在录音。
	 * 
	 */
	private boolean mIsRecording = false;
	/**
	 * 是否已经释放了资源。
	 * 
	 */
	private boolean mIsRelease = false;
	/**
	 * 当前录音时长,单位:s
	 * 
	 */
	private int mCurrentTime = 0;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs this object,
	 * and both tasks and their callbacks run there.
	 */
	private final Handler mHandler = new Handler();
	private Runnable mAddTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// The count stops at the limit: with 5000 ms the ticks raise it from 0 to 5, and then
			// 5 * 1000 < 5000 fails, so no further repost happens.
			if (mIsRecording && mCurrentTime * 1000 < mMaxRecordTime) {
				mCurrentTime += 1;
				// 每隔1s记录时间
				mHandler.postDelayed(this, 1000);
				if (mTimeChangeListener != null) {
					mTimeChangeListener.onTimeChanged(mCurrentTime);
				}
			}
		}
	};
	private SoundAmplitudeListener mAmplitudeListener;
	private OnTimeChangeListener mTimeChangeListener;
	private Runnable mUpdateAmplitudeRunnable = new Runnable() {
		private int postDelayed = 200;

		@Override
		public void run() {
			try {
				// Polling reposts itself only while a listener is set, so a listener set after
				// startRecord does not start it.
				if (mAmplitudeListener != null) {
					// 获取振幅
					mAmplitudeListener.amplitude(mMediaRecorder.getMaxAmplitude(), null);
					// 每隔200毫秒刷新语音波动效果
					mHandler.postDelayed(mUpdateAmplitudeRunnable, postDelayed);
				}
			} catch (Exception e) {
				// Any exception ends the polling loop because the repost is skipped.
				e.printStackTrace();
			}
		}
	};
	private OnTimeOutListener mTimeOutListener;
	private RecordExceptionListener mRecordExceptionListener;

	public AmrRecorder() {}

	@Override
	public void setOutputPath(String savePath) {
		// 设置保存路径
		this.mOutputPath = savePath;
		mRecordFile = new File(savePath);
	}

	@Override
	public void setMaxRecordTime(int millSeconds) {
		this.mMaxRecordTime = millSeconds;
	}

	@Override
	public boolean startRecord() {
		// 如果正在录音
		if (mIsRecording) {
			return false;
		}

		// 如果已经释放了资源。
		if (mIsRelease) {
			return false;
		}

		// The flag is set before setup so that a second call is rejected, and the catch block
		// clears it again.
		mIsRecording = true;
		mCurrentTime = 0;

		try {
			// 实例化录音实例
			if (mMediaRecorder != null) {
				// A recorder left over from an earlier stopRecord is unusable for a new session,
				// so it is released and replaced.
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			mMediaRecorder = new MediaRecorder();
			// 设置录音的来源
			// 从麦克风获取音频流
			// 设置输出格式。
			// 设置编码
			setMediaOutFormatAndEncoder(mMediaRecorder);
			// Reaching this limit makes MediaRecorder report MAX_DURATION_REACHED to onInfo.
			mMediaRecorder.setMaxDuration(mMaxRecordTime);
			// 设置输出文件,可以用 getExternalCacheDir() 获取SD卡缓存区
			mMediaRecorder.setOutputFile(mOutputPath);
			// 设置监听器
			mMediaRecorder.setOnInfoListener(this);

			// The old file is deleted so that createNewFile can return true; a false result is
			// turned into an IOException.
			if (mRecordFile.exists()) {
				mRecordFile.delete();
			}
			boolean newFile = mRecordFile.createNewFile();
			if (!newFile) {
				throw new IOException("无法创建文件:" + mRecordFile.getAbsolutePath());
			}
			mMediaRecorder.prepare();// 开始录制准备。在start之前调用
			mMediaRecorder.start();// 开始录制。注意：在调用了prepare之后调用此方法

			mHandler.post(mUpdateAmplitudeRunnable);
			// The first time callback therefore fires after one second and reports 1.
			mHandler.postDelayed(mAddTimeRunnable, 1000);

			return true;

		} catch (Exception e) {
			// 出现异常
			e.printStackTrace();
			// The recorder is released so that a later startRecord can retry; the created file is
			// left in place.
			mIsRecording = false;
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			if (mRecordExceptionListener != null) {
				mRecordExceptionListener.onRecordError(e);
			}
			return false;
		}
	}

	protected void setMediaOutFormatAndEncoder(MediaRecorder recorder) {
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}

	@Override
	public boolean stopRecord() {
		/**
		 * 此方法一旦被调用，录音器就被设置在一个无效的状态，只有reset()方法可以再次被调用。
		 */
		mIsRecording = false;

		mHandler.removeCallbacks(mUpdateAmplitudeRunnable);
		mHandler.removeCallbacks(mAddTimeRunnable);

		if (mMediaRecorder != null) {
			try {
				// If stop throws, false is returned and the recorder is kept; the next startRecord
				// releases it.
				mMediaRecorder.stop(); // stop the recording
				return true;
			} catch (Exception e) {
				if (mRecordExceptionListener != null) {
					mRecordExceptionListener.onRecordError(e);
				}
				return false;
			}
		}

		// Returns true when there is no recorder, for example before the first start.
		return true;
	}

	@Override
	public void release() {
		// This flag is never cleared, so this instance cannot record again.
		mIsRelease = true;
		mIsRecording = false;
		mHandler.removeCallbacks(mUpdateAmplitudeRunnable);
		mHandler.removeCallbacks(mAddTimeRunnable);

		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.release();// 释放与系统相关的资源
				mMediaRecorder = null;
			} catch (Exception e) {
				if (mRecordExceptionListener != null) {
					mRecordExceptionListener.onRecordError(e);
				}
			}
		}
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
	public boolean isRecording() {
		return mIsRecording;
	}

	@Override
	public boolean isFinished() {
		// Also true before the first start, not only after a recording ends.
		return !isRecording();
	}

	@Override
	public void setUIHandler(Handler handler) {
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

	// 录音时间过长的回调
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// MediaRecorder has already stopped itself here; this only clears the flag and the tasks
		// and notifies the listener, without releasing the recorder.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			mIsRecording = false;
			mHandler.removeCallbacks(mUpdateAmplitudeRunnable);
			mHandler.removeCallbacks(mAddTimeRunnable);

			if (mTimeOutListener != null) {
				mTimeOutListener.onTimeOutStopped();
			}
		}
	}

}
