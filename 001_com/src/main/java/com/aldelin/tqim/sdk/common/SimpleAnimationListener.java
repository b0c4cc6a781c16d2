package com.aldelin.tqim.sdk.common;

import android.view.animation.Animation;

/**
 * An AnimationListener whose methods do nothing; override what is needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
