package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the share SDK's image; the SDK is not served.
 * It turns the picture it is given into a Uri that Android's share intent can carry.
 */
public class UMImage {
    public final Uri uri;

    public UMImage(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "share_image.png");
        Uri saved = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                saved = Uri.fromFile(file);
            }
        } catch (IOException e) {
            saved = null;
        }
        uri = saved;
    }

    public UMImage(Context context, int resId) {
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, String url) {
        // The SDK downloads a web image; here the address itself becomes the Uri that is shared.
        uri = Uri.parse(url);
    }
}
