package com.aldelin.appcloud.share.plugin.media.audiorecorder;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one voice file at a time; pause and resume keep its place.
 */
public class MediaPlayManager {

    public interface OnFailListener {
        void onFail(String errorMassage);
    }

    private static MediaPlayer player;
    private static boolean paused;

    public static synchronized void playSound(Context context, String filePath,
                                              MediaPlayer.OnCompletionListener onCompletion, final OnFailListener onFail) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(onCompletion);
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            onFail.onFail("play error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            onFail.onFail(String.valueOf(e.getMessage()));
        }
    }

    public static synchronized boolean hasPaused() {
        return player != null && paused;
    }

    public static synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static synchronized void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }
}
