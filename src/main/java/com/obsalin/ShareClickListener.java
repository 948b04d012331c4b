/*
 * Dismisses the cover dialog and shares the bundled cover_image bitmap, with a fixed title, text
 * and target URL, to one fixed platform; ShareResultListener receives the outcome.
 */
package com.obsalin;

import android.app.Dialog;
import android.view.View;

import com.b.c.h;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obsalin.image.ImageCache;

class ShareClickListener implements View.OnClickListener {
    final Dialog dialog;
    final BackgroundTouchListener owner;
    final String statusTag;

    ShareClickListener(BackgroundTouchListener owner, Dialog dialog, String statusTag) {
        this.owner = owner;
        this.dialog = dialog;
        this.statusTag = statusTag;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.dismiss();
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        UMImage coverImage = new UMImage(this.owner.activity, ImageCache.get(R.drawable.cover_image));
        // ShareResultListener gets this listener as owner, so it can reach both the activity and
        // statusTag.
        new ShareAction(this.owner.activity).setPlatform(platform).withMedia(coverImage).withTargetUrl("http://wifi-tool.example/").withTitle("校园无线网 一键上网神器").withText("一键校园网-校园无线一键上网神器：http://wifi-tool.example/").setListenerList(new ShareResultListener(this)).share();
        // statusTag is the tag built on the tap path, so this call carries either the formatted
        // cover date or DEFAULT.
        h.a(this.owner.activity.getApplicationContext(), "shareCoverImageStatus", "BUTTON_CLICK_" + this.statusTag, 1);
    }
}
