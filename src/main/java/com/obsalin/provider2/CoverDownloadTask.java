/*
 * Runs a cover refresh on an AsyncTask. In the background it fetches the cover list, rebuilds the
 * CoverImageCache from it and prunes old files. On the UI thread it then drops the provider's
 * in-memory cover and runs the first callback.
 */
package com.obsalin.provider2;

import android.os.AsyncTask;
import android.util.Log;

import com.obsalin.entity.CoverImage;
import com.obsalin.rest.RestClient;

import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Raw AsyncTask, so the overrides cast the parameters to Void[] and the result to Integer.
 */
class CoverDownloadTask extends AsyncTask {
    final CoverImageProvider outer;
    final Callable[] callables;

    CoverDownloadTask(
            CoverImageProvider outer,
            Callable[] callables) {
        this.outer = outer;
        this.callables = callables;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return downloadCoverImages((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onDownloadFinished((Integer) result);
    }

    /**
     * Returns the number of covers in the response, not the number of successful downloads. Zero
     * means nothing new, and the store is then neither cleared nor pruned.
     */
    protected Integer downloadCoverImages(Void... params) {
        int downloads = 0;
        RestClient restClient = outer.restClient;
        long latestCoverImageId = outer.coverStore.getCurrentImageId();
        List<CoverImage> covers = outer.fetchCovers(latestCoverImageId);
        if (covers == null || covers.size() == 0) {
            return downloads;
        }
        downloads = covers.size();
        outer.coverStore.clearAll();
        for (CoverImage cover : covers) {
            try {
                // Covers already cached are just re-saved. Others are downloaded into the store's
                // output stream and saved only when the download succeeds.
                if (outer.coverStore.isCached(cover)) {
                    outer.coverStore.saveCoverImage(cover);
                } else {
                    OutputStream outputStream = outer.coverStore.openOutputStream(cover);
                    if (outputStream != null) {
                        Log.d("COVER", "GETTING IMAGE FOR URL " + cover.getUrl());
                        String coverImageUrl = cover.getUrl();
                        if (!coverImageUrl.startsWith("http")) {
                            coverImageUrl = "http://203.0.113.10" + cover.getUrl();
                        }
                        URI url = new URI(coverImageUrl);
                        boolean success = restClient.downloadImage(url, outputStream);
                        if (success) {
                            outer.coverStore.saveCoverImage(cover);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // prune old images
        outer.coverStore.pruneOldImages();
        return downloads;
    }

    protected void onDownloadFinished(Integer downloadCount) {
        super.onPostExecute(downloadCount);
        // Clearing cachedCover makes the next getCoverImage reload from the store.
        if (downloadCount > 0) {
            Log.d("COVER", "CLEAR MEMORY CACHE FOR NEW IMAGES");
            outer.cachedCover = null;
        }
        try {
            // Only the first callback runs. A missing callback, or one that throws, is ignored by
            // the catch.
            callables[0].call();
        } catch (Exception ignore) {
        }
    }
}
