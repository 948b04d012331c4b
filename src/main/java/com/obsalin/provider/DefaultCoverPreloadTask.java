/*
 * Downloads each default cover, once at the reduced preview size and once at full size, and skips
 * any size the owner repository already marks as saved. It uses Picasso's blocking get(), so it
 * has to run off the main thread; UserDefinedCoverRepository.preloadCovers schedules it. Each
 * fetched bitmap goes to the owner's matching callback, which writes the PNG and records the mark
 * before the bitmap is recycled here.
 */
package com.obsalin.provider;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;

class DefaultCoverPreloadTask implements Runnable {
    final UserDefinedCoverRepository owner;

    DefaultCoverPreloadTask(UserDefinedCoverRepository owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Position i in the URL array is also the index into preLoaded, imageLoaded and both
        // callback arrays, while the callbacks themselves carry the 1-based cover number i+1.
        for (int i = 0; i < UserDefinedCoverRepository.DEFAULT_COVER_URLS.length; i++) {
            String url = UserDefinedCoverRepository.DEFAULT_COVER_URLS[i];

            if (!TextUtils.isEmpty(url)) {
                // preWidth and preHeight come from the owner's setSize, so that must have run
                // before this task is scheduled.
                if (!owner.preLoaded[i]) {
                    Log.d("UDCRepository",
                            "start fetch default pre cover " + i);
                    try {
                        Bitmap bitmap = Picasso.with(owner.context.getApplicationContext())
                                .load(url).resize(owner.preWidth, owner.preHeight)
                                .get();

                        // The callback saves the file and sets the mark before returning, so the
                        // bitmap can be recycled right after it.
                        owner.preLoadCallbacks[i].onBitmapLoaded(bitmap, null);
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

                // The full size is checked independently, so a cover whose preview is already
                // saved still downloads its full image.
                if (!owner.imageLoaded[i]) {

                    Log.d("UDCRepository",
                            "start fetch default cover " + i);

                    try {
                        Bitmap bitmap = Picasso.with(owner.context.getApplicationContext())
                                .load(url).resize(owner.width, owner.height)
                                .get();

                        owner.fullCallbacks[i].onBitmapLoaded(bitmap, null);
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        // After an out-of-memory error on the full size, this retries at preview
                        // dimensions but still stores the result through the full-size callback.
                        // Any further failure is swallowed and leaves the mark unset, so a later
                        // preload tries again.
                        try {
                            // try again
                            Bitmap bitmap = Picasso
                                    .with(owner.context
                                            .getApplicationContext())
                                    .load(url)
                                    .resize(owner.preWidth, owner.preHeight)
                                    .get();
                            owner.fullCallbacks[i].onBitmapLoaded(bitmap, null);
                            bitmap.recycle();
                        } catch (Throwable ee) {
                        }
                    }
                }
            }
        }
    }
}
