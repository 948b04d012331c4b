/*
 * Supplies the generic ResponseWrapper<FeedWithUrl> type that ForumFeedProvider hands to Gson.
 */
package com.obsalin.provider2;

import com.obsalin.entity.FeedWithUrl;
import com.obsalin.entity.ResponseWrapper;

final class FeedWrapperTypeToken extends com.google.gson.reflect.TypeToken<ResponseWrapper<FeedWithUrl>> {
}
