package com.aldelin.tqim.sdk.message.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.aldelin.tqim.sdk.media.player.OnPlayListener;

import java.io.IOException;

import io.openim.android.sdk.models.Message;

/**
 * Plays one audio message at a time, through the earpiece (voice-call stream) in ear-phone mode,
 * else the speaker.
 */
public class MessageAudioControl {
    private static MessageAudioControl sInstance;

    private final AudioManager audioManager;
    private boolean earPhoneMode;
    private MediaPlayer player;
    private AudioMessagePlayable playing;
    private OnPlayListener listener;

    private MessageAudioControl(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageAudioControl(context);
        }
        return sInstance;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
        audioManager.setSpeakerphoneOn(!enable);
    }

    /** Stops what plays and plays the message's local file; false when it can't be played. */
    public boolean startPlayAudio(Message message, OnPlayListener onPlayListener) {
        stopAudio();
        AudioMessagePlayable playable = new AudioMessagePlayable(message);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(earPhoneMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mp.setDataSource(playable.getPath());
            mp.setOnCompletionListener(m -> finish(false));
            mp.setOnErrorListener((m, what, extra) -> {
                OnPlayListener l = listener;
                finish(false);
                if (l != null) {
                    l.onError("error " + what);
                }
                return true;
            });
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            mp.release();
            if (onPlayListener != null) {
                onPlayListener.onError(String.valueOf(e));
            }
            return false;
        }
        player = mp;
        playing = playable;
        listener = onPlayListener;
        if (listener != null) {
            listener.onPrepared();
        }
        return true;
    }

    public boolean isPlayingAudio(Message message) {
        return playing != null && playing.isAudioEqual(new AudioMessagePlayable(message));
    }

    public void stopAudio() {
        finish(true);
    }

    private void finish(boolean interrupted) {
        OnPlayListener l = listener;
        if (player != null) {
            player.release();
            player = null;
        }
        boolean wasPlaying = playing != null;
        playing = null;
        listener = null;
        if (wasPlaying && l != null) {
            if (interrupted) {
                l.onInterrupt();
            } else {
                l.onCompletion();
            }
        }
    }
}
