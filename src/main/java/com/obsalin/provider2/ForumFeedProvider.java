/*
 * Fetches the recommended forum feed for the current school and user token, checks the wrapper's
 * rc code, and stores the feed in ForumFeedRepository. The getters read back the cached feed and
 * the id of a feed marked closed. The fetch runs on the calling thread, and getting the token may
 * itself make activation requests with retries and sleeps in UserTokenProvider. A failure at any
 * step is logged and leaves the stored data untouched.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.FeedWithUrl;
import com.obsalin.entity.ResponseWrapper;
import com.obsalin.entity.UserToken;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.ForumFeedRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForumFeedProvider {
    private static final String TAG = "ForumFeedProvider";
    private static final String BASE_URL = "http://m.forum-host.example/forum/";
    private static final String RECOMMEND_URL = BASE_URL + "onefi/recommend";
    private static final String ENCODING = "UTF-8";
    /**
     * Built once from the token subclass so Gson sees the full ResponseWrapper<FeedWithUrl> type;
     * it is immutable and shared by all calls.
     */
    private static final Type FEED_TYPE = new FeedWrapperTypeToken().getType();

    @Inject
    AuthProfileRepository authProvider;
    @Inject
    RestClient restClient;
    @Inject
    ForumFeedRepository feedStore;
    @Inject
    UserTokenProvider tokenProvider;

    public void fetchRecommendedFeed() {
        //step 1: assemble params
        AuthProfile authProfile = authProvider.loadCurrentProfile();
        // A missing profile yields an empty school, which is still sent as a school parameter; a
        // profile whose school name is null drops the parameter instead.
        String school = authProfile == null ? "" : authProfile.getSchoolName();
        UserToken userToken = tokenProvider.getUserToken();
        String token = userToken == null ? null : userToken.getToken();
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        if (school != null)
            query.add(new BasicNameValuePair("school", school));
        // Without a token the request is still sent, just without the onefiTk parameter.
        if (token != null)
            query.add(new BasicNameValuePair("onefiTk", token));
        try {
            //step 2: send request
            RestResponse response = restClient.getWithCharset(new URI(RECOMMEND_URL), query, ENCODING);
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server error");
            }
            //step 3: deserialize result body
            ResponseWrapper<FeedWithUrl> feedWrapper =
                    new Gson().fromJson(response.body, FEED_TYPE);
            if (feedWrapper == null) {
                throw new Exception("Response error");
            }
            // Only rc equal to 1 counts as success. Any other code throws with the server's error
            // text, which may be null, and the throw skips the save.
            if (feedWrapper.rc != 1) {
                throw new Exception(feedWrapper.error);
            }
            //step 4: save data
            feedStore.saveFeed(feedWrapper.data);
        } catch (Exception e) {
            Log.e(TAG, "fetchRecommendedFeed: failed", e);
        }
    }

    public FeedWithUrl getFeed() {
        return feedStore.getFeed();
    }

    public String getClosedFeedId() {
        return feedStore.getFeedClose();
    }

    public void setClosedFeedId(String feedId) {
        feedStore.saveFeedClose(feedId);
    }
}
