/*
 * Stand-in for FlycoAnimation's slide-out downwards (com.flyco.animation, not served).
 */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, 250 * height / 1000),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
