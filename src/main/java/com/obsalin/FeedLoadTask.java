/*
 * Loads the recommended forum feed off the main thread and shows it on MainActivity's feed card.
 * doInBackground asks the injected ForumFeedProvider to fetch the feed and then reads it back;
 * onPostExecute runs on the UI thread, hands the result to the activity's FeedViewHolder, renders
 * it and fades it in, logging instead of crashing if rendering throws.
 */
package com.obsalin;

import android.os.AsyncTask;
import android.util.Log;

import com.obsalin.di.Injector;
import com.obsalin.entity.FeedWithUrl;
import com.obsalin.provider2.ForumFeedProvider;

class FeedLoadTask extends AsyncTask<Void, Void, FeedWithUrl> {

    final ForumFeedProvider feedService;
    final MainActivity activity;

    FeedLoadTask(MainActivity activity) {
        this.activity = activity;
        this.feedService = Injector.getInstance().resolve(ForumFeedProvider.class);
    }

    protected FeedWithUrl doInBackground(Void... params) {
        feedService.fetchRecommendedFeed();
        return feedService.getFeed();
    }

    protected void onPostExecute(FeedWithUrl feedWithUrl) {
        showFeed(feedWithUrl);
    }

    protected void showFeed(FeedWithUrl feedWithUrl) {
        FeedViewHolder holder = activity.feedViewHolder;
        // Without a holder the loaded feed is dropped.
        if (holder != null) {
            holder.setFeedWithUrl(feedWithUrl);
            try {
                holder.renderFeed().animateWrapper();
            } catch (Throwable t) {
                Log.e("MainActivity", "onPostExecute: failed to render feed", t);
            }
        }
    }
}
