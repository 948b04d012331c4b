/*
 * Callback handed to the share call that logs and then calls the page's global shareSuccess()
 * function through a javascript: URL on the same web view.
 */
package com.obsalin.controls;

import android.util.Log;

import com.b.c.h;

class ShareSuccessRunnable implements Runnable {

    final ShareRunnable shareTask;

    ShareSuccessRunnable(ShareRunnable shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void run() {
        Log.d("WEBVIEW", "SHARE SUCCESS");
        h.a(shareTask.bridge.webView.getContext(), "GODDESS", "SHARE_SUCCESS", 1);
        shareTask.bridge.webView.loadUrl("javascript:shareSuccess()");
    }
}
