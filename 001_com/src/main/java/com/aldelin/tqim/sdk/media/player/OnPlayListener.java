/*
 * Callbacks a player makes during playback, including position progress and errors.
 */
package com.aldelin.tqim.sdk.media.player;

public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String errorInfo);

    void onPlaying(long curPosition);

}
