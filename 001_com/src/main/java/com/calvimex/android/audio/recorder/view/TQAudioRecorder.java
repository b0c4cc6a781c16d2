/*
 * Shows a bottom dialog that either records audio into a file or plays an existing file or URL;
 * which mode depends on whether a non-empty source path was set before the views are wired.
 * Builder.build constructs the dialog, applies its settings and then calls initRecord, which
 * prepares the save directory, the message handler, the recorder and the player. The start
 * button's image tag works as a state machine (start, stop, play, pause), and every click handler
 * switches on it. Recorder events and the 500 ms playback ticks reach the UI as messages to
 * MHandler. When the host activity is destroyed, onStop stops and releases the recorder and the
 * player.
 */
package com.calvimex.android.audio.recorder.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calvimex.android.audio.recorder.R;
import com.calvimex.android.audio.recorder.engine.AudioPlayMediaManager;
import com.calvimex.android.audio.recorder.engine.AudioRecorderFactory;
import com.calvimex.android.audio.recorder.engine.IAudioRecorder;
import com.calvimex.android.audio.recorder.engine.OnTimeChangeListener;
import com.calvimex.android.audio.recorder.engine.OnTimeOutListener;
import com.calvimex.android.audio.recorder.engine.RecordExceptionListener;
import com.calvimex.android.audio.recorder.engine.RecorderType;
import com.calvimex.android.audio.recorder.utils.Utils;
import com.calvimex.android.design.dialog.bottom.BaseBottomDialog;
import com.calvimex.android.design.dialog.bottom.OnItemClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, recorder time and timeout listener, and media player listener,
 * so every callback updates the same view fields; the player listeners are attached in initRecord.
 */
public class TQAudioRecorder extends BaseBottomDialog implements RecorderType, View.OnClickListener,
        OnTimeChangeListener, OnTimeOutListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = TQAudioRecorder.class.getSimpleName();
    /**
     * Read once, when the class is loaded, from the external storage root.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private static final String DEFAULT_SAVE_DIR = ROOT_DIR + "/tq_storage/attach/audio";
    /**
     * Only the instance copy mMaxRecordTime is raised by 500 ms in initRecord; this constant stays
     * at 60000.
     */
    private static final int DEFAULT_MAX_RECORD_TIME = 60 * 1000; // ms, 默认最大1分钟
    private static final int DEFAULT_MIN_RECORD_TIME = 3 * 1000;  // ms, 默认最小3秒
    /**
     * getAudioRecorder maps type 0 to mp3, 1 to aac, 2 to amr and 3 to wav; Builder only applies
     * values from 0 to 3.
     */
    private static final int DEFAULT_RECORDER_TYPE = 0; // 默认为mp3录音格式
    private static final float MAX_DB_VALUE = 76.0f;
    /**
     * Codes this class sends to its own handler; MHandler also handles codes 199 and 200, which
     * nothing in this class sends.
     */
    private static final int MSG_ON_RECORD_ERROR = 210;
    private static final int MSG_UPDATE_TIME = 211;

    private ImageView mAudioRecordCloseImage;
    private ImageView mAudioRecordConfirmImage;
    private TextView mAudioRecordTimeText;
    private ProgressBar mAudioRecordPlayProgressBar;
    private ImageView mAudioRecordImage;
    private TextView mAudioRecordText;
    private ImageView mAudioRecordDeleteImage;

    private View mContentView;
    /**
     * Created by startTimer and cleared by stopTimer; startTimer always stops the old one first,
     * so at most one playback timer runs.
     */
    private Timer mPlayTimer;
    private ProgressDialog mProgressDialog;
    /**
     * Set when confirm is pressed before the recorder has finished; onSaveMp3Finished then
     * delivers the result and closes the dialog.
     */
    private boolean mSaveClicked;
    // 是否已确认退出录音
    private boolean mConfirmExited;
    // 是否暂停播放
    private boolean mIsPaused;
    // 是否为播放模式
    private boolean mIsUserPlayMode;

    private int mRecorderType = DEFAULT_RECORDER_TYPE; // 录音类型
    private int mMaxRecordTime = DEFAULT_MAX_RECORD_TIME; // 最大录制时长
    private int mMinRecordTime = DEFAULT_MIN_RECORD_TIME; // 最小录制时长
    /**
     * Counted in seconds and compared with mMaxRecordTime / 1000 in onTimeChanged.
     */
    private int mRemindLeftTime = 10; // 剩余多少秒时提示用户
    private String mSaveDir = DEFAULT_SAVE_DIR; // 保存目录
    private String mSourceFile; // 播放的资源文件,可能存在本地路径或者网络地址
    private boolean mIsDismissing = false;

    /**
     * Stays null in play mode, because createAudioRecorder runs only in record mode; the
     * record-mode handlers therefore use it without a null check.
     */
    private IAudioRecorder mAudioRecorder;
    private AudioPlayMediaManager mAudioPlayMediaManager;
    private OnAudioRecordResultListener mRecordResultListener;
    /**
     * Created in initRecord; the recorder exception listener and the playback timer send to it, so
     * neither may fire before initRecord has run.
     */
    private MHandler mHandler;
    private ActivityLifecycleCallback mLifecycleCallback;
    private MLifecycleObserver mLifecycleObserver;

    // 是否已经执行了AudioRecord的release方法
    private boolean mIsAudioRecorderReleased;

    /**
     * Record mode: no source file, so mIsUserPlayMode stays false.
     */
    public TQAudioRecorder(Context context) {
        this(context, null);
    }

    /**
     * setSourceFile must run before initView, since initView reads mIsUserPlayMode to choose the
     * play-mode layout. initView needs mContentView, which only setCustomView assigns.
     */
    public TQAudioRecorder(Context context, String sourceFile) {
        super(context);
        mContext = context;
        setSourceFile(sourceFile);
        initView();
        registerListener();
        // Permission prompts happen only when the context is an Activity; otherwise the dialog is
        // built without them.
        boolean has_permission = checkPermission();
        if (!has_permission && mContext instanceof Activity) {
            if (Utils.shouldShowRequestRationale((Activity) mContext,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                requestPermissions();
            }
        }

        if (!mIsUserPlayMode && TextUtils.isEmpty(mSaveDir)) {
            showErrMsg("请设置文件保存路径");
            return;
        }
    }

    /**
     * Inflates the recorder layout on a half-transparent background; initView and registerListener
     * look up their views in this returned view.
     */
    @Override
    public View setCustomView() {
        mContentView = View.inflate(mContext, R.layout.layout_tq_audio_recorder, null);
        mContentView.setBackgroundDrawable(new ColorDrawable(mContext.getResources().
                getColor(R.color.half_transparent)));
        return mContentView;
    }

    @Override
    public TQAudioRecorder setOnItemClickListener(OnItemClickListener itemClickListener) {
        return null;
    }

    /**
     * True only if all three permissions pass Utils.isPermissionOk.
     */
    private boolean checkPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!(Utils.isPermissionOk(mContext, permissions))) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless the context is an Activity; the result for request code 1854 is not
     * handled anywhere in this class.
     */
    private void requestPermissions() {
        if (mContext instanceof Activity) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            Utils.requestPermission((Activity) mContext, permissions,
                    1854);
        }
    }

    /**
     * Rationale dialog: confirm asks the system for permissions, and cancel shows a toast and
     * closes the recorder.
     */
    private void showPermissionDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    requestPermissions();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    permissionsNotGranted();
                }
            }
        };

        new android.app.AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.title_permissions))
                .setMessage(mContext.getString(R.string.message_permissions))
                .setPositiveButton(mContext.getString(R.string.btn_record_confirm), listener)
                .setNegativeButton(mContext.getString(R.string.btn_record_cancel), listener).show();
    }

    private void permissionsNotGranted() {
        showErrMsg(mContext.getString(R.string.toast_permissions_not_granted));
        dismiss();
    }

    /**
     * Binds the views and hooks the host's lifecycle so that onStop runs when the activity is
     * destroyed; the hook is removed again in dismiss.
     */
    private void initView() {
        mAudioRecordCloseImage = mContentView.findViewById(R.id.iv_audio_record_close);
        mAudioRecordConfirmImage = mContentView.findViewById(R.id.iv_audio_record_confirm);
        mAudioRecordTimeText = mContentView.findViewById(R.id.tv_audio_record_time);
        mAudioRecordPlayProgressBar = mContentView.findViewById(R.id.pb_audio_record_play);
        mAudioRecordImage = mContentView.findViewById(R.id.iv_audio_record_start);
        mAudioRecordText = mContentView.findViewById(R.id.tv_audio_record_start);
        mAudioRecordDeleteImage = mContentView.findViewById(R.id.iv_audio_record_delete);
        // The tag holds the drawable id currently shown and is the state the click handlers switch
        // on, so image and tag must always be changed together.
        mAudioRecordImage.setTag(R.drawable.ic_audio_record_start);

        //版本适配 androidx || 普通Activity
        if (mContext instanceof FragmentActivity) {
            mLifecycleObserver = new MLifecycleObserver();
            ((FragmentActivity) mContext).getLifecycle().addObserver(mLifecycleObserver);
        } else {
            mLifecycleCallback = new ActivityLifecycleCallback();
            ((Application) (mContext.getApplicationContext())).registerActivityLifecycleCallbacks(mLifecycleCallback);
        }
        // Play mode hides confirm and starts on the play state, so the first tap on the button
        // starts playback.
        if (mIsUserPlayMode) {
            mAudioRecordConfirmImage.setVisibility(View.GONE);
            mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
            mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
            mAudioRecordText.setVisibility(View.VISIBLE);
            mAudioRecordText.setText(R.string.play_audio_record);
            mAudioRecordPlayProgressBar.setProgress(0);
        }
    }

    /**
     * All four buttons share onClick, which splits by mode; the background gets its own listener.
     */
    private void registerListener() {
        mAudioRecordCloseImage.setOnClickListener(this);
        mAudioRecordConfirmImage.setOnClickListener(this);
        mAudioRecordImage.setOnClickListener(this);
        mAudioRecordDeleteImage.setOnClickListener(this);
        // A tap on the background closes the dialog only when nothing is playing or recording. In
        // record mode it also deletes the unsaved file; play mode skips mAudioRecorder, which is
        // null there.
        mContentView.findViewById(R.id.rl_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsUserPlayMode) {
                    if (!mAudioPlayMediaManager.isPlaying()) {
                        dismiss();
                    }
                } else {
                    if (!mAudioRecorder.isRecording() && !mAudioPlayMediaManager.isPlaying()) {
                        deleteCurrentRecord();
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builder.build calls this after its setters, so it sees the configured type, limits and
     * directory. mConfirmExited is reset so that a new recording again obeys the minimum length.
     */
    private void initRecord() {
        mConfirmExited = false;
        if (!mIsUserPlayMode) {
            // The directory gets a trailing separator so getAudioRecorder can append a file name,
            // e.g. "/sdcard/x" becomes "/sdcard/x/" and then "/sdcard/x/<millis>.mp3"; mkdirs
            // creates any missing parent folders.
            if (TextUtils.isEmpty(mSaveDir)) {
                mSaveDir = DEFAULT_SAVE_DIR;
            }
            if (!mSaveDir.endsWith(File.separator)) {
                mSaveDir += File.separator;
            }
            File tempFile = new File(mSaveDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            // E.g. the default 60000 ms becomes 60500, which is then both the progress bar maximum
            // and the limit passed to the recorder factory.
            mMaxRecordTime += 500;
            mAudioRecordPlayProgressBar.setMax(mMaxRecordTime);
        }
        // Must come before createAudioRecorder, because getAudioRecorder hands mHandler to the
        // factory.
        mHandler = new MHandler(this);
        if (!mIsUserPlayMode) {
            createAudioRecorder();
        }
        // The player is created in both modes; its prepared, completion and error callbacks all
        // come back to this dialog.
        mAudioPlayMediaManager = new AudioPlayMediaManager(mContext).setOnCompletionListener(this)
                .setOnPreparedListener(this).setOnErrorListener(this);
    }

    /**
     * Clears the released flag so releaseRecorder works again on the new instance; it runs from
     * initRecord and again when start is pressed after a release.
     */
    private void createAudioRecorder() {
        mIsAudioRecorderReleased = false;
        mAudioRecorder = getAudioRecorder();
        if (mAudioRecorder != null) {
            mAudioRecorder.setRecordExceptionListener(mRecordExceptionListener);
        }
    }

    /**
     * Recorder errors are forwarded as MSG_ON_RECORD_ERROR with the exception message, so the
     * toast is shown by the handler on the thread that created it in initRecord.
     */
    private RecordExceptionListener mRecordExceptionListener = new RecordExceptionListener() {
        @Override
        public void onRecordError(Throwable throwable) {
            Log.e(TAG, "onRecordError: " + throwable.toString());
            Message message = mHandler.obtainMessage();
            message.what = MSG_ON_RECORD_ERROR;
            message.obj = throwable.getMessage();
            mHandler.sendMessage(message);
        }
    };

    /**
     * Each call names a new file after the current time in milliseconds plus the extension for the
     * type; types outside 0 to 3 give null.
     */
    private IAudioRecorder getAudioRecorder() {
        String fileDir = mSaveDir + System.currentTimeMillis();
        switch (mRecorderType) {
            case 0:
                return AudioRecorderFactory.getMp3RecordInstance(fileDir + ".mp3",
                        mMaxRecordTime, mHandler, null, this, this);
            case 1:
                return AudioRecorderFactory.getAAcRecordInstance(fileDir + ".aac",
                        mMaxRecordTime, mHandler, null, this, this);
            case 2:
                return AudioRecorderFactory.getAmrRecordInstance(fileDir + ".amr",
                        mMaxRecordTime, mHandler, null, this, this);
            case 3:
                return AudioRecorderFactory.getWavRecordInstance(fileDir + ".wav",
                        mMaxRecordTime, mHandler, null, this, this);
        }
        return null;
    }

    /**
     * Runs when MHandler receives code 200. If the user had already pressed confirm, it delivers
     * the file and length in seconds and closes. Otherwise it releases only a finished recorder
     * whose seconds times 1000 reach DEFAULT_MAX_RECORD_TIME, e.g. 60 s gives 60000 ≥ 60000.
     */
    private void onSaveMp3Finished() {
        hideProgressDialog();
        if (mSaveClicked) {
            File saveFile = mAudioRecorder.getSaveFile();
            int timeOfSeconds = mAudioRecorder.getCurrentTime();
            if (mRecordResultListener != null) {
                mRecordResultListener.onAudioRecordResult(saveFile, timeOfSeconds);
            }
            dismiss();
        } else if (mAudioRecorder.isFinished() && mAudioRecorder.getCurrentTime() * 1000 >= DEFAULT_MAX_RECORD_TIME) {
            releaseRecorder();
        }
    }

    /**
     * The flag makes release happen once per recorder instance, even though stopRecord,
     * onTimeOutStopped, onSaveMp3Finished and onStop can all reach it.
     */
    private void releaseRecorder() {
        if (mIsAudioRecorderReleased) {
            return;
        }
        mIsAudioRecorderReleased = true;
        AudioRecorderFactory.release(mAudioRecorder);
    }

    /**
     * Runs when MHandler receives code 199.
     */
    private void onSavingMp3() {
        showProgressDialog();
    }

    /**
     * One non-cancelable dialog, created lazily and reused; show is skipped if it is already
     * visible.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在保存文件...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showErrMsg(String errMsg) {
        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
    }

    // 开启定时器
    private void startTimer() {
        stopTimer();
        mPlayTimer = new Timer();
        mPlayTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }, 0, 500);
    }

    // 更新时间
    private void updateTimer() {
        try {
            if (mAudioPlayMediaManager != null && mAudioPlayMediaManager.isPlaying() && mAudioRecordTimeText != null) {
                int time = mAudioPlayMediaManager.getCurrentPosition();
                mAudioRecordTimeText.setText(Utils.formatSeconds(time / 1000));
                mAudioRecordPlayProgressBar.setProgress(time);
            }
        } catch (Exception e) {
            Log.e(TAG, "updateTimer: " + e.toString());
        }
    }

    /**
     * Cancels the timer, purges it and clears the field, so repeated stop calls and a later
     * startTimer are harmless.
     */
    private void stopTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer.purge();
            mPlayTimer = null;
        }
    }

    /**
     * Record mode plays back the recorder's own output file.
     */
    private void playRecord() {
        String audioPath = mAudioRecorder.getSaveFile().getPath();
        playRecord(audioPath);
    }

    /**
     * Resets the display to zero and disables delete while playing; the timer starts in
     * onPrepared, once the player is ready.
     */
    private void playRecord(String audioPath) {
        mAudioRecordTimeText.setText("00:00");
        mAudioRecordPlayProgressBar.setProgress(0);
        mAudioPlayMediaManager.startPlay(audioPath);
        mAudioRecordDeleteImage.setEnabled(false);
        mIsPaused = false;
    }

    private void stopPlay() {
        mAudioPlayMediaManager.stopPlay();
        stopTimer();
        mIsPaused = false;
    }

    /**
     * Delete becomes available again while paused; mIsPaused makes the next play tap resume
     * instead of restarting.
     */
    private void pausePlay() {
        mAudioRecordDeleteImage.setEnabled(true); // 暂停时允许删除
        mAudioPlayMediaManager.pasuePlay();
        stopTimer();
        mIsPaused = true;
    }

    private void resumePlay() {
        mAudioPlayMediaManager.resumePlay();
        startTimer();
        mAudioRecordDeleteImage.setEnabled(false);
        mIsPaused = false;
    }

    /**
     * The minimum is compared in whole seconds, e.g. mMinRecordTime 3000 gives 3, so a 2 s
     * recording is refused with a toast, returns false and keeps recording. mConfirmExited skips
     * this check when the user leaves through the exit dialog.
     */
    private boolean stopRecord() {
        int currentTime = mAudioRecorder.getCurrentTime();
        if (!mConfirmExited && currentTime < (mMinRecordTime / 1000)) {
            showErrMsg(mContext.getString(R.string.toast_record_too_short));
            return false;
        }
        // Stops and releases the recorder, then switches the button to the play state so the
        // recording can be played back.
        mAudioRecorder.stopRecord();
        releaseRecorder();
        mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
        mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
        mAudioRecordDeleteImage.setVisibility(View.VISIBLE);
        mAudioRecordDeleteImage.setEnabled(true);
        mAudioRecordText.setVisibility(View.VISIBLE);
        mAudioRecordText.setText(R.string.play_audio_record);
        mAudioRecordTimeText.setText("00:00");
        mAudioRecordPlayProgressBar.setProgress(0);
        return true;
    }

    /**
     * Entry point for play mode: accepts http, https and ftp addresses without checking them, or a
     * local path that exists. It shows the dialog and, 400 ms later, simulates a tap on the start
     * button, which starts playback.
     */
    public void play() {
        if (TextUtils.isEmpty(mSourceFile)) {
            showErrMsg("播放文件为空");
            return;
        }
        if (!(mSourceFile.startsWith("http://") || mSourceFile.startsWith("https://") || mSourceFile.startsWith("ftp://")
                || (new File(mSourceFile)).exists())) {
            showErrMsg("播放文件不存在");
            return;
        }
        showDialog();
        mAudioRecordImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleClickOnUserPlayMode(R.id.iv_audio_record_start);
            }
        }, 400);
    }

    /**
     * Also removes whichever lifecycle hook initView installed, so the dialog stops receiving
     * activity events.
     */
    @Override
    public void dismiss() {
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = false;
        dismissDialog();
        //版本适配 androidx || 普通Activity
        if (mContext instanceof FragmentActivity) {
            if (mLifecycleObserver != null)
                ((FragmentActivity) mContext).getLifecycle().removeObserver(mLifecycleObserver);
        } else {
            if (mLifecycleCallback != null)
                ((Application) mContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(mLifecycleCallback);
        }
    }

    /**
     * Clicks are split by mode because the two handlers read different state; play mode has no
     * recorder.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mIsUserPlayMode) {
            handleClickOnUserPlayMode(id);
        } else {
            handleClickOnUserRecordMode(id);
        }
    }

    /**
     * Record-mode buttons. Close asks for confirmation while recording; otherwise it deletes the
     * current file and closes.
     */
    private void handleClickOnUserRecordMode(int id) {
        if (id == R.id.iv_audio_record_close) {
            if (mAudioRecorder.isRecording()) {
                showExitConfirmDialog();
            } else {
                deleteCurrentRecord();
                dismiss();
            }
        } else if (id == R.id.iv_audio_record_confirm) {
            // Recording is stopped first; if it is still too short, stopRecord has already shown
            // the toast and confirm does nothing.
            if (mAudioRecorder.isRecording()) {
                if (!stopRecord()) {
                    return;
                }
            }
            if (mAudioPlayMediaManager.isPlaying()) {
                stopPlay();
            }
            // A finished recording is delivered only when its length is above zero and the file
            // exists. Otherwise mSaveClicked defers delivery to onSaveMp3Finished while the
            // progress dialog is shown.
            if (mAudioRecorder.isFinished()) {
                File saveFile = mAudioRecorder.getSaveFile();
                int currentTime = mAudioRecorder.getCurrentTime();
                if (mRecordResultListener != null && currentTime > 0
                        && saveFile != null && saveFile.exists()) {
                    mRecordResultListener.onAudioRecordResult(saveFile, currentTime);
                }
                dismiss();
            } else {
                mSaveClicked = true;
                showProgressDialog();
            }
        } else if (id == R.id.iv_audio_record_start) {
            // Start leads to stop, stop to play, and play and pause toggle; each branch sets the
            // next image and tag.
            Integer tag = (Integer) mAudioRecordImage.getTag();
            if (tag == R.drawable.ic_audio_record_start) {
                mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_stop);
                mAudioRecordImage.setTag(R.drawable.ic_audio_record_stop);
                mAudioRecordPlayProgressBar.setMax(mMaxRecordTime);
                mAudioRecordPlayProgressBar.setProgress(0);
                mAudioRecordTimeText.setText("00:00");
                // stopRecord released the previous recorder, so a new one is created, writing to a
                // new file named after the current time.
                if (mIsAudioRecorderReleased) {
                    createAudioRecorder();
                }
                mAudioRecorder.startRecord();
                mAudioRecordText.setText("录音中");
                mAudioRecordTimeText.setVisibility(View.VISIBLE);
                mAudioRecordPlayProgressBar.setVisibility(View.VISIBLE);
                mAudioRecordConfirmImage.setEnabled(true);
            } else if (tag == R.drawable.ic_audio_record_stop) {
                if (mAudioRecorder.isRecording()) {
                    stopRecord();
                }
            } else if (tag == R.drawable.ic_audio_record_play) {
                mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_pause);
                mAudioRecordImage.setTag(R.drawable.ic_audio_record_pause);
                mAudioRecordText.setVisibility(View.GONE);
                // Resumes if the player was paused, otherwise plays the file from the beginning.
                if (mIsPaused) {
                    resumePlay();
                } else {
                    playRecord();
                }
            } else if (tag == R.drawable.ic_audio_record_pause) {
                mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
                mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
                pausePlay();
            }
        } else if (id == R.id.iv_audio_record_delete) { // 删除录音并重置界面
            mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_start);
            mAudioRecordImage.setTag(R.drawable.ic_audio_record_start);
            mAudioRecordDeleteImage.setVisibility(View.GONE);
            mAudioRecordText.setVisibility(View.VISIBLE);
            mAudioRecordText.setText(R.string.click_to_start_audio_record);
            mAudioRecordPlayProgressBar.setMax(mMaxRecordTime);
            mAudioRecordPlayProgressBar.setProgress(0);
            mAudioRecordTimeText.setText("00:00");
            mAudioRecordConfirmImage.setEnabled(false);
            stopPlay();
            deleteCurrentRecord();
        }
    }

    /**
     * Deletes the recorder's output file; it needs mAudioRecorder, so only record-mode paths call
     * it. The outcome of the delete is only logged.
     */
    private void deleteCurrentRecord() {
        File saveFile = mAudioRecorder.getSaveFile();
        if (saveFile != null) {
            boolean delete = saveFile.delete();
            Log.e(TAG, "deleteCurrentRecord: " + delete);
        }
    }

    /**
     * Play mode reacts only to close and start; other ids are ignored.
     */
    private void handleClickOnUserPlayMode(int id) {
        if (id == R.id.iv_audio_record_close) {
            if (mAudioPlayMediaManager.isPlaying()) {
                stopPlay();
            }
            dismiss();
        } else if (id == R.id.iv_audio_record_start) { // 播放/暂停
            Integer tag = (Integer) mAudioRecordImage.getTag();
            if (tag == R.drawable.ic_audio_record_play) {
                mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_pause);
                mAudioRecordImage.setTag(R.drawable.ic_audio_record_pause);
                mAudioRecordText.setVisibility(View.GONE);
                if (mIsPaused) {
                    resumePlay();
                } else {
                    playRecord(mSourceFile);
                }
            } else if (tag == R.drawable.ic_audio_record_pause) {
                mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
                mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
                mAudioRecordText.setVisibility(View.VISIBLE);
                pausePlay();
            }
        }
    }

    /**
     * Shows elapsed seconds and moves the progress bar in milliseconds to match its maximum. The
     * reminder needs the limit to exceed mRemindLeftTime + 5 seconds, e.g. with 60500 ms (60 s)
     * and 10 it fires at second 50; with a 12 s limit it never fires.
     */
    @Override
    public void onTimeChanged(int timeOfSeconds) {
        mAudioRecordTimeText.setText(Utils.formatSeconds(timeOfSeconds));
        mAudioRecordPlayProgressBar.setProgress(timeOfSeconds * 1000);
        // 剩余X秒提示用户
        if ((mMaxRecordTime / 1000) > mRemindLeftTime + 5) {
            int leftTime = mMaxRecordTime / 1000 - timeOfSeconds;
            if (leftTime == mRemindLeftTime) {
                showErrMsg(mContext.getString(R.string.text_remind_left_time));
            }
        }
    }

    /**
     * The recorder stopped itself on reaching its limit; the UI moves to the play state as
     * stopRecord would, and a finished recorder is released.
     */
    @Override
    public void onTimeOutStopped() {
        if (mAudioRecorder.isFinished()) {
            releaseRecorder();
        }
        mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
        mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
        mAudioRecordDeleteImage.setVisibility(View.VISIBLE);
        mAudioRecordDeleteImage.setEnabled(true);
    }

    /**
     * Holds the dialog through a weak reference, so queued messages do not keep it reachable.
     */
    private static class MHandler extends Handler {
        WeakReference<TQAudioRecorder> audioRecorder;

        public MHandler(TQAudioRecorder audioRecorder) {
            this.audioRecorder = new WeakReference<>(audioRecorder);
        }

        @Override
        public void handleMessage(Message msg) {
            TQAudioRecorder recorder = audioRecorder.get();
            switch (msg.what) {
                // The recorder receives this handler in getAudioRecorder; codes 199 and 200 are
                // not sent by this class.
                case 199: // 正在保存文件
                    recorder.onSavingMp3();
                    break;
                case 200: // 文件保存完成
                    recorder.onSaveMp3Finished();
                    break;
                case MSG_ON_RECORD_ERROR:
                    recorder.showErrMsg((String) msg.obj);
                    break;
                case MSG_UPDATE_TIME:
                    recorder.updateTimer();
                    break;
            }
        }
    }

    /**
     * 开始播放时回调
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The timer starts only once the player is ready; getDuration gives -1 when the length is
        // unknown, and then the bar keeps its previous maximum.
        startTimer();
        mAudioRecordDeleteImage.setEnabled(false); // 播放中禁止删除
        int duration = mp.getDuration();
        if (duration != -1) {
            mAudioRecordPlayProgressBar.setMax(duration);
        }
    }

    /**
     * 播放完成时，重置播放状态
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the player and timer and returns the button to play; mIsPaused is cleared so the
        // next tap starts from the beginning.
        mAudioPlayMediaManager.stopPlay();
        stopTimer();
        mAudioRecordDeleteImage.setEnabled(true); // 播放完成时恢复可以删除
        mAudioRecordImage.setImageResource(R.drawable.ic_audio_record_play);
        mAudioRecordImage.setTag(R.drawable.ic_audio_record_play);
        mIsPaused = false;
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, which resets the controls.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Confirming sets mConfirmExited so stopRecord skips the minimum-length check; the partial
     * file is then deleted and the dialog closed. Cancelling keeps recording.
     */
    private void showExitConfirmDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mConfirmExited = true;
                    hideProgressDialog();
                    dialog.dismiss();
                    if (stopRecord()) {
                        deleteCurrentRecord();
                        dismiss();
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                }
            }
        };

        new android.app.AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.title_warning))
                .setMessage(mContext.getString(R.string.message_exit))
                .setPositiveButton(mContext.getString(R.string.btn_record_confirm), listener)
                .setNegativeButton(mContext.getString(R.string.btn_record_cancel), listener).show();
    }

    /**
     * These package-private setters are called by Builder before initRecord, which reads them when
     * it creates the recorder.
     */
    void setRecorderType(int recorderType) {
        mRecorderType = recorderType;
    }

    void setMaxRecordTime(int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }

    void setMinRecordTime(int minRecordTime) {
        this.mMinRecordTime = minRecordTime;
    }

    void setSaveDir(String saveDir) {
        mSaveDir = saveDir;
    }

    void setOnRecordResultListener(OnAudioRecordResultListener listener) {
        mRecordResultListener = listener;
    }

    void setRemindLeftTime(int remindLeftTime) {
        mRemindLeftTime = remindLeftTime;
    }

    /**
     * A non-empty path switches on play mode; nothing here switches it off again.
     */
    void setSourceFile(String sourceFile) {
        mSourceFile = sourceFile;
        if (!TextUtils.isEmpty(sourceFile)) {
            mIsUserPlayMode = true;
        }
    }

    /**
     * Overrides the dialog's onStop; the lifecycle hooks also call it when the host activity is
     * destroyed. The recorder is stopped before release, and releaseRecorder's flag prevents a
     * second release.
     */
    @Override
    protected void onStop() {
        if (!mIsUserPlayMode) {
            if (mAudioRecorder != null) {
                if (mAudioRecorder.isRecording()) {
                    mAudioRecorder.stopRecord();
                }
            }
            releaseRecorder();
        }

        if (mAudioPlayMediaManager != null) {
            if (mAudioPlayMediaManager.isPlaying()) {
                mAudioPlayMediaManager.stopPlay();
            }
            mAudioPlayMediaManager.release();
        }

        stopTimer();
        mIsPaused = false;
    }

    /**
     * Receives the saved file and its length in whole seconds.
     */
    public interface OnAudioRecordResultListener {
        void onAudioRecordResult(File sourceFile, int timeOfSeconds);
    }

    /**
     * Only onActivityDestroyed acts. These callbacks are application-wide, so it compares the
     * activity with mContext and unregisters itself after cleaning up.
     */
    private class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mContext == activity) {
                onStop();
                ((Application) (mContext.getApplicationContext())).unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * On the host's ON_DESTROY it runs onStop and removes itself from the lifecycle.
     */
    private class MLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void destroyListener() {
            onStop();
            ((FragmentActivity) mContext).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Fields left at zero or null keep the dialog's defaults, because build only applies positive
     * limits, non-empty strings and a type from 0 to 3.
     */
    public static class Builder {
        Context context;
        int recorderType;
        int maxRecordTime;
        int minRecordTime;
        int remindLeftTime;
        String saveDir;// 保存文件夹路径
        String sourceFile;
        OnAudioRecordResultListener resultListener;

        /**
         * The context is passed to the dialog instance built by this Builder.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder recorderType(int type) {
            recorderType = type;
            return this;
        }

        public Builder maxRecordTime(int maxTime) {
            maxRecordTime = maxTime;
            return this;
        }

        public Builder minRecordTime(int minTime) {
            minRecordTime = minTime;
            return this;
        }

        public Builder saveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder onResult(OnAudioRecordResultListener listener) {
            resultListener = listener;
            return this;
        }

        public Builder remindLeftTime(int remindLeftTime) {
            this.remindLeftTime = remindLeftTime;
            return this;
        }

        public Builder sourceFile(String sourceFile) {
            this.sourceFile = sourceFile;
            return this;
        }

        /**
         * Order matters: the constructor fixes the mode from sourceFile, the setters run next, and
         * initRecord runs last so the recorder is built with the final settings. The dialog is
         * then made non-cancelable by outside touch and has no cancel option.
         */
        public TQAudioRecorder build() {
            TQAudioRecorder audioRecorder = null;
            if (!TextUtils.isEmpty(sourceFile)) {
                audioRecorder = new TQAudioRecorder(context, sourceFile);
            } else {
                audioRecorder = new TQAudioRecorder(context);
            }

            // Types outside 0 to 3 are ignored and the mp3 default stays, so getAudioRecorder is
            // never given a type without a matching case.
            if (recorderType >= 0 && recorderType <= 3) {
                audioRecorder.setRecorderType(recorderType);
            }
            if (maxRecordTime > 0) {
                audioRecorder.setMaxRecordTime(maxRecordTime);
            }
            if (minRecordTime > 0) {
                audioRecorder.setMinRecordTime(minRecordTime);
            }
            if (remindLeftTime > 0) {
                audioRecorder.setRemindLeftTime(remindLeftTime);
            }
            if (!TextUtils.isEmpty(saveDir)) {
                audioRecorder.setSaveDir(saveDir);
            }

            audioRecorder.setOnRecordResultListener(resultListener);
            audioRecorder.initRecord();
            audioRecorder.isShowCancel(false);
            audioRecorder.setCanceledOnTouchOutside(false);
            return audioRecorder;
        }
    }
}
