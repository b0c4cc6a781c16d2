package com.aldelin.appcloud.reader.subscaleview;

/**
 * Listener for the outcome of an animation.
 */
public interface OnAnimationEventListener {
    /**
     * Invoked when an animation finishes without being interrupted.
     */
    void onComplete();

    /**
     * Invoked when a user gesture stops the animation before it ends.
     */
    void onInterruptedByUser();

    void onInterruptedByNewAnim();
}
