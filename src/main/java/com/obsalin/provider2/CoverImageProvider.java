/*
 * Supplies the cover image for display: either a user-defined cover or the downloaded one, which
 * is kept in cachedCover after first use. fetchCoverImages starts a CoverDownloadTask, which calls
 * back into fetchCovers and clears cachedCover when new covers arrive. The image shown for type 0
 * also has its URL recorded in shared preferences.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obsalin.R;
import com.obsalin.di.Inject;
import com.obsalin.entity.CoverImage;
import com.obsalin.entity.CoverImageAdaptee;
import com.obsalin.provider.CoverImageCache;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;
import com.obsalin.rest.RestResponse;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CoverImageProvider implements RestConstants {

    String latestImageUrl = "https://203.0.113.10/cover/latest-new";
    String voteUrl = "http://203.0.113.10/VoteServlet";
    String logTag = "COVER_IMAGE_PROVIDER";
    /**
     * Memory copy of the store's current image. CoverDownloadTask clears it after new covers
     * arrive.
     */
    CoverImage cachedCover = null;
    Gson gson = new Gson();
    @Inject
    CoverImageCache coverStore;
    @Inject
    private Context context;
    @Inject
    RestClient restClient;
    @Inject
    private UserTokenProvider tokenProvider;
    @Inject
    private UserDefinedCoverRepository userImageStore;

    /**
     * Builds the store and client directly. tokenProvider and userImageStore are set only by
     * injection, as everything is with the no-argument constructor.
     */
    public CoverImageProvider(Context context) {
        this.context = context;
        coverStore = new CoverImageCache(context);
        restClient = new RestClient(context);
    }

    public CoverImageProvider() {
    }

    /**
     * Skips the download when the store reports it is not available. Otherwise the task runs in
     * the background, and the first callback runs on the main thread afterwards.
     */
    public void fetchCoverImages(Callable<?>... callbacks) {
        if (!coverStore.isAvailable()) {
            Log.d("COVER", "FETCH NO IMAGE FOR THERE IS ENOUGH");
            return;
        }
        CoverDownloadTask task = new CoverDownloadTask(this, callbacks);
        task.execute(new Void[0]);
    }

    /**
     * Type 0 returns the user's cover in user-defined mode; otherwise it returns the cached or
     * stored net cover and saves its URL under LATEST_URL. Any other type returns only the net
     * cover and writes nothing. Null comes back when the store is empty.
     */
    public CoverImage getCoverImage(int type) {
        CoverImage cover;
        if (type == 0) {
            // cover mode 1 means the user picked an own image
            if (userImageStore.getCoverMode() == UserDefinedCoverRepository.MODE_USER_DEFINED) {
                Log.d(logTag, "get the user defined image");
                CoverImage defaultCover = getCoverImage(1);
                cover = userImageStore.getCoverImage();
                if (defaultCover != null) {
                    // Copies type 1 from the net cover onto the user-defined cover.
                    if (defaultCover.getType() == 1) {
                        cover.setType(1);
                    }
                }
            } else {
                Log.d(logTag, "get the net image");
                if (cachedCover != null) {
                    cover = cachedCover;
                    SharedPreferences sp = context.getSharedPreferences("FOR_COVER_IMG_URL", Context.MODE_PRIVATE);
                    sp.edit().putString("LATEST_URL", cover.getUrl()).commit();
                } else {
                    cover = coverStore.getCurrentImage();
                    if (cover != null) {
                        cachedCover = cover;
                        SharedPreferences sp = context.getSharedPreferences("FOR_COVER_IMG_URL", Context.MODE_PRIVATE);
                        sp.edit().putString("LATEST_URL", cover.getUrl()).commit();
                    }

                }
            }
        } else {
            Log.d(logTag, "get the net image");
            if (cachedCover == null) {
                cachedCover = coverStore.getCurrentImage();
            }
            cover = cachedCover;
        }
        return cover;
    }

    /**
     * Builds a cover from the bundled R.drawable.cover_image with a fixed title, content and id,
     * and type 0.
     */
    private CoverImage defaultCover() {
        CoverImage emptyImage = new CoverImage();
        emptyImage.setTitle("Linkly");
        emptyImage.setContent("一键联网利器");
        emptyImage.setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_image));
        emptyImage.setId(1408101234567L);
        emptyImage.setDate(new Date());
        emptyImage.setType(0);
        return emptyImage;
    }

    public void saveCover(CoverImage coverImage) {
        coverStore.storeImage(coverImage);
    }

    /**
     * The token is optional: if it cannot be read, the request goes out without it. Any request or
     * parse failure returns null.
     */
    public List<CoverImage> fetchCovers(long imageId) {
        Log.d("COVER", "FETCHING WITH LATEST IMAGE ID " + imageId);
        List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
        try {
            String token = tokenProvider.getUserToken().getToken();
            queryParams.add(new BasicNameValuePair("userToken", token));
        } catch (Exception ex) {

        }
        List<CoverImage> result = null;
        try {
            RestResponse response = restClient.get(new URI(latestImageUrl), queryParams);
            // The subclass keeps the generic List type so Gson can build CoverImageAdaptee
            // elements.
            Type adapteeType = new CoverListTypeToken(this).getType();
            List<CoverImageAdaptee> covers = gson.fromJson(response.body, adapteeType);
            result = toCoverImages(covers);
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * A null list gives null. Each null entry becomes a null image.
     */
    private List<CoverImage> toCoverImages(List<CoverImageAdaptee> covers) {
        List<CoverImage> images = null;
        if (covers != null) {
            images = new ArrayList<CoverImage>();
            for (CoverImageAdaptee adaptee : covers) {
                images.add(toCoverImage(adaptee));
            }
        }
        return images;
    }

    private CoverImage toCoverImage(CoverImageAdaptee imageAdaptee) {
        CoverImage image = null;
        if (imageAdaptee != null) {
            image = new CoverImage();
            image.setContent(imageAdaptee.getContent());
            image.setDate(new Date(imageAdaptee.getDate()));
            // The id is taken from the date value, so two covers with the same date share an id.
            image.setId(imageAdaptee.getDate());
            image.setOppose(imageAdaptee.getOppose());
            image.setSupport(imageAdaptee.getSupport());
            image.setTitle(imageAdaptee.getTitle());
            image.setType(imageAdaptee.getType());
            image.setUserType(imageAdaptee.getUserType());
            image.setUrl(imageAdaptee.getUrl());
        }
        return image;
    }
}
