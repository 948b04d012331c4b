package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

/**
 * Stand-in for the share SDK's share request; the SDK is not served. It hands the title, text,
 * link and image to Android's own share intent, and reports to the listeners whether that could
 * be started.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMImage media;
    private String targetUrl;
    private String title;
    private String text;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    /** Shares to the platform set with setPlatform. */
    public void share() {
        send(platform, platform.name());
    }

    /** Opens the board of the display list; Android's chooser stands in for it. */
    public void open() {
        // Listeners are told the first listed platform, while the SDK's board reports the one the
        // user picks.
        send(displayList.length > 0 ? displayList[0] : null, Arrays.toString(displayList));
    }

    private void send(SHARE_MEDIA target, String board) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(media != null && media.uri != null ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, targetUrl == null ? text : text + " " + targetUrl);
        if (media != null && media.uri != null) {
            send.putExtra(Intent.EXTRA_STREAM, media.uri);
        }
        try {
            activity.startActivity(Intent.createChooser(send, board));
            for (UMShareListener listener : listeners) {
                // The SDK reports success once the platform confirms; here onResult fires as soon
                // as the chooser opens, and onCancel is never called.
                listener.onResult(target);
            }
        } catch (ActivityNotFoundException e) {
            for (UMShareListener listener : listeners) {
                listener.onError(target, e);
            }
        }
    }
}
