/*
 * Builds share boards with the social library's ShareAction, always offering the same four
 * platforms. share attaches a drawable as the picture and reduces the library callbacks to one
 * optional success Runnable, logging errors and cancels. shareImage uses a picked Uri as the
 * picture and sets no listener.
 */
package com.obsalin.image;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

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
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, iconResId))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Error and cancel never run onSuccess, so a caller hears only about
                        // success.
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Log.e(TAG, "share failed on " + platform, t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Log.d(TAG, "share cancelled on " + platform);
                    }
                })
                .open();
    }

    /** Shares a picked photo with the given text, which may be null. */
    public static void shareImage(Activity activity, Uri image, String text) {
        // Unlike share, this has no null check: activity is used directly and toString is called
        // on image, so both must be non-null.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withText(text)
                .withMedia(new UMImage(activity, image.toString()))
                .open();
    }
}
