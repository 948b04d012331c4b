/*
 * Handles the feed card's close button: it records the feed id as closed in the feed provider,
 * then plays the alpha animation backwards, and when the fade ends FadeEndListener re-renders the
 * card so it stays hidden.
 */
package com.obsalin;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FeedCloseListener implements View.OnClickListener {
    final FeedViewHolder holder;

    FeedCloseListener(FeedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any failure here, such as a null feedWithUrl or feed, is swallowed so the fade still
        // runs.
        try {
            holder.feedService.setClosedFeedId(this.holder.feedWithUrl.feed.getFeedId());
        } catch (Throwable ignored) {
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(this.holder.activity.getApplicationContext(),
                R.anim.alpha_animation);
        alphaAnimation.setInterpolator(new ReverseInterpolator(this));
        this.holder.wrapper.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeEndListener(this));
    }
}
