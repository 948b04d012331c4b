/*
 * Waits for the close fade on the feed card to end, then re-renders the card through
 * FeedViewHolder.renderFeed, which hides it now that its feed id matches the closed id.
 */
package com.obsalin;

import android.view.animation.Animation;

class FadeEndListener implements Animation.AnimationListener {
    final FeedCloseListener listener;

    FadeEndListener(FeedCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.listener.holder.renderFeed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
