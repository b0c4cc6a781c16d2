/*
 * Contract supplying the animators to run on a given view.
 */
package com.aldelin.tqim.sdk.common.widget.recyclerview.animation;

import android.animation.Animator;
import android.view.View;

/**
 * An implementation of animations
 */

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
