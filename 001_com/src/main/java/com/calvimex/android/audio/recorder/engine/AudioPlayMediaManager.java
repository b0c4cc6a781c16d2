/*
 * Plays either an http/https URL, optionally sending a Cookie header, or a local path, through one
 * MediaPlayer that is created lazily and reused. startPlay sets the data source, installs its own
 * prepared and error listeners and calls prepare synchronously; playback starts inside the
 * prepared callback, which then notifies the caller. stopPlay resets the player so it can take a
 * new source, while release frees it and clears the field, so the next startPlay builds a new one.
 * The completion listener is read only when startPlay runs, so it must be set before that call,
 * but the prepared and error listeners are read when their events fire.
 */
package com.calvimex.android.audio.recorder.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持播放网络url 和本地录音
 */
public class AudioPlayMediaManager {
    private static final String TAG = AudioPlayMediaManager.class.getSimpleName();
    private String mAudioPath;
    /**
     * Null until the first startPlay and again after release; every getter checks this before use.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Read when the prepared event fires, so it can still be replaced after startPlay has been
     * called.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * Handed to the player only inside startPlay, so setting it later has no effect on audio that
     * is already started.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    private Context mContext;

    public AudioPlayMediaManager(Context context) {
        mContext = context;
    }

    public void startPlay(String audioPath) {
        startPlay(audioPath, null);
    }

    /**
     * The player is created before the empty-path check, so an empty or null path leaves a player
     * with no data source. Call stopPlay between two plays: the reset it does returns the player
     * to idle, otherwise setDataSource throws and the catch below reports it as an error.
     */
    public void startPlay(String audioPath, String cookie) {
        mAudioPath = audioPath;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (TextUtils.isEmpty(mAudioPath)) {
            return;
        }
        try {
            // Only these two prefixes choose the URI overload that can carry headers; any other
            // string goes to the plain path overload.
            if (mAudioPath.startsWith("http://") || mAudioPath.startsWith("https://")) {
                Map<String, String> headMap = null;
                // With a null cookie the header map stays null, so the request carries no extra
                // headers.
                if (cookie != null) {
                    headMap = new HashMap<>();
                    headMap.put("Cookie", cookie);
                }
                mMediaPlayer.setDataSource(mContext, Uri.parse(mAudioPath), headMap);
            } else {
                mMediaPlayer.setDataSource(mAudioPath);
            }

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only once the player reports prepared, and the caller is
                    // told after start has been issued.
                    mMediaPlayer.start();
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mp);
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The switch tests the extra code, not what, against the MEDIA_ERROR
                    // constants, and it only logs before the caller's listener is notified.
                    switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        // 媒体错误 不支持
                        Log.e(TAG, "MEDIA_ERROR_UNSUPPORTED" + what + "," + extra);
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        // 媒体错误
                        Log.e(TAG, "MEDIA_ERROR_MALFORMED" + what + "," + extra);

                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        // 文件流错误
                        Log.e(TAG, "文件流错误" + what + "," + extra);

                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        // 媒体错误 超时
                        Log.e(TAG, "MEDIA_ERROR_TIMED_OUT");

                        break;
                    default:
                        Log.e(TAG, "未知错误 " + what + "," + extra);
                        break;
                    }
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mp, what, extra);
                    }
                    // Returning false makes MediaPlayer also invoke the completion listener after
                    // an error.
                    return false;
                }
            });
            // prepare blocks the calling thread until the source is ready, which for a URL
            // includes the network fetch.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "playRecord: " + e.toString());
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * reset runs in finally, so even when stop throws the player returns to idle and can take a
     * new source; it is not released.
     */
    public void stopPlay() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "stopPlay: " + e.toString());
        } finally {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        }
    }

    /**
     * Returns true whenever a player exists, even if nothing was playing, and false only when
     * there is no player or the call threw.
     */
    public boolean pasuePlay() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "pasuePlay: " + e.toString());
        }
        return false;
    }

    /**
     * Continues a paused player from where it stopped, with no check of its state first.
     */
    public void resumePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "resumePlay: " + e.toString());
        }
    }

    /**
     * After this the field is null, so the getters report 0 or false until startPlay creates a new
     * player.
     */
    public void release() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "stopPlay: " + e.toString());
        }
    }

    /**
     * False when there is no player or when isPlaying throws.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (mMediaPlayer != null) {
                isPlaying = mMediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isPlaying: " + e.toString());
        }
        return isPlaying;
    }

    /**
     * Gated on isPlaying rather than on the player existing, so a paused player reports 0 instead
     * of its paused position.
     */
    public int getCurrentPosition() {
        if (isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getAudioSessionId() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getAudioSessionId();
    }

    public int getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    /**
     * The setters return this so they can be chained before startPlay.
     */
    public AudioPlayMediaManager setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
        return this;
    }

    public AudioPlayMediaManager setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
        return this;
    }

    public AudioPlayMediaManager setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
        return this;
    }

    /**
     * Null before the first startPlay and after release.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
