/*
 * Stand-in for the AnimationX library's attention animations, which no registry here serves.
 */
package com.rommansabbir.animationx;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class Attention {

    public static final Attention INSTANCE = new Attention();

    private Attention() {
    }

    /**
     * Fills the set with a rubber-band scale of the view: stretched wide, then tall, then back.
     */
    public AnimatorSet ruberBand(View view, AnimatorSet animatorSet) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.25f, 0.75f, 1.15f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.75f, 1.25f, 0.85f, 1f));
        return animatorSet;
    }
}
