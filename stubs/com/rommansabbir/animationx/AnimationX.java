/*
 * Stand-in for the AnimationX library, which no registry here serves: runs an AnimatorSet for a
 * given duration.
 */
package com.rommansabbir.animationx;

import android.animation.AnimatorSet;

public class AnimationX {

    private long duration = 1000L;
    private AnimatorSet animatorSet;

    public AnimationX setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorSet getNewAnimatorSet() {
        return new AnimatorSet();
    }

    public AnimationX setAnimation(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
        return this;
    }

    public void start() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
