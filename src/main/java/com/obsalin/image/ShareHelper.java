package com.obsalin.image;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.c.c;
import com.umeng.socialize.media.j;

/**
 * Opens the share board for a page or a picked photo.
 */
public final class ShareHelper {
    private static final String TAG = "ShareHelper";

    private ShareHelper() {
    }

    /**
     * Shares title, text and link with the icon as picture; onSuccess runs once the share went
     * through. Does nothing without an activity.
     */
    public static void share(Activity activity, String title, String content, String url, int iconResId,
            final Runnable onSuccess) {
        if (activity == null) {
            Log.e(TAG, "share without activity");
            return;
        }
        new ShareAction(activity).setDisplayList(c.WEIXIN, c.WEIXIN_CIRCLE, c.QZONE, c.SINA)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(new j(activity, iconResId))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(c platform) {
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }

                    @Override
                    public void onError(c platform, Throwable t) {
                        Log.e(TAG, "share failed on " + platform, t);
                    }

                    @Override
                    public void onCancel(c platform) {
                        Log.d(TAG, "share cancelled on " + platform);
                    }
                })
                .open();
    }

    /** Shares a picked photo with the given text, which may be null. */
    public static void shareImage(Activity activity, Uri image, String text) {
        new ShareAction(activity).setDisplayList(c.WEIXIN, c.WEIXIN_CIRCLE, c.QZONE, c.SINA)
                .withText(text)
                .withMedia(new j(activity, image.toString()))
                .open();
    }
}
