/*
 * Runs an animation backwards by mapping progress t to 1 minus t, so 0 gives 1 and 0.25 gives
 * 0.75.
 */
package com.obsalin;

import android.view.animation.Interpolator;

class ReverseInterpolator implements Interpolator {
    final FeedCloseListener listener;

    ReverseInterpolator(FeedCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public float getInterpolation(float input) {
        return Math.abs(input - 1);
    }
}
