/*
 * Reacts to the outcome of the cover share. Success shows a short toast and passes a tag ending in
 * the owner's statusTag to h.a, failure shows a toast and passes a fixed tag, and cancel only
 * writes a debug log.
 */
package com.obsalin;

import android.util.Log;
import android.widget.Toast;

import com.b.c.h;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final ShareClickListener owner;

    ShareResultListener(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onResult(SHARE_MEDIA platform) {
        // Reaches the activity through both owner links.
        Toast.makeText(this.owner.owner.activity.context, "分享成功", Toast.LENGTH_SHORT).show();
        h.a(this.owner.owner.activity.context, "shareCoverImageStatus", "SHARE_SUCCESS_" + this.owner.statusTag, 1);
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(this.owner.owner.activity.context, "分享失败", Toast.LENGTH_SHORT).show();
        // Unlike the success case, the failure tag does not include statusTag.
        h.a(this.owner.owner.activity.context, "shareCoverImageStatus", "coverimage_fail", 1);
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onCancel(SHARE_MEDIA platform) {
        Log.d("MainActivity", "onCancel: 取消分享");
    }
}
