/*
 * Keeps one feed object as JSON and one close-marker string in a private SharedPreferences file,
 * each mirrored in a field. getFeed uses its field only after saveFeed has set it; a feed loaded
 * from storage is parsed again on every call. getFeedClose keeps a non-null stored value after its
 * first read.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obsalin.entity.FeedWithUrl;
import com.obsalin.di.Inject;

public class ForumFeedRepository {
    private static final String TAG = "ForumFeedRepository";
    private static final String FEED_PREFS_NAME = "forum_feed";
    private static final String KEY_FEED = "feed";
    private static final String KEY_FEED_CLOSE = "feed_close";

    @Inject
    private Context context;

    private SharedPreferences preferences;

    private Gson gson = new Gson();

    private FeedWithUrl feed;
    private String feedClose;

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(FEED_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void saveFeed(FeedWithUrl feed) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_FEED, gson.toJson(feed));
        editor.commit();
        this.feed = feed;
    }

    /**
     * Returns null when nothing is stored, the stored string is empty, or parsing fails; a failure
     * is logged.
     */
    public FeedWithUrl getFeed() {
        if (this.feed != null) {
            Log.d(TAG, "getFeedWithUrl: cache hit");
            return this.feed;
        }
        FeedWithUrl feed = null;
        try {
            String feedStr = getPreferences().getString(KEY_FEED, null);
            if (!TextUtils.isEmpty(feedStr)) {
                feed = gson.fromJson(feedStr, FeedWithUrl.class);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "getFeedWithUrl: failed", throwable);
        }

        return feed;
    }

    public String getFeedClose() {
        if (this.feedClose != null) {
            return this.feedClose;
        }

        // A null result is not remembered, so later calls read preferences again until a value is
        // saved.
        this.feedClose = getPreferences().getString(KEY_FEED_CLOSE, null);
        return this.feedClose;
    }

    public void saveFeedClose(String feedClose) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // On Android, putString with null removes the key.
        editor.putString(KEY_FEED_CLOSE, feedClose);
        editor.commit();
        this.feedClose = feedClose;
    }
}
