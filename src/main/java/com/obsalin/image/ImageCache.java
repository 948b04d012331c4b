/*
 * Keeps a static map from resource id to bitmap. get decodes on a miss or when the stored bitmap
 * was recycled, and recycle removes an entry and frees it. init must run first, because get
 * decodes through the context it stores. All map access holds the class lock.
 */
package com.obsalin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps of drawable resources, decoded once and kept until recycled. A bitmap put under a
 * resource id (such as the downloaded cover under cover_image) stands in for that resource.
 */
public final class ImageCache {
    private static final Map<Integer, Bitmap> CACHE = new HashMap<Integer, Bitmap>();
    private static Context context;

    private ImageCache() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static synchronized Bitmap get(int resId) {
        Bitmap bitmap = CACHE.get(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            // RGB_565 takes two bytes per pixel instead of four and drops alpha, so a 1080 by 1920
            // image takes about 4 MB.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, getOptions());
            CACHE.put(resId, bitmap);
        }
        return bitmap;
    }

    public static synchronized void put(int resId, Bitmap bitmap) {
        CACHE.put(resId, bitmap);
    }

    public static synchronized void recycle(int resId) {
        Bitmap bitmap = CACHE.remove(resId);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
}
