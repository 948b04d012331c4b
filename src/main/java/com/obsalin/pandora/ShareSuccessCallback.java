/*
 * Runs after a successful share: it logs, passes the view's context on, and invokes the page's
 * shareSuccess() function through a javascript: URL.
 */
package com.obsalin.pandora;

import android.util.Log;

import com.b.c.h;

class ShareSuccessCallback implements Runnable {

    final ShareTask shareTask;

    ShareSuccessCallback(ShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void run() {
        Log.d("WEBVIEW", "SHARE SUCCESS");
        h.a(shareTask.bridge.webView.getContext(), "LAUNCHER", "PANDORA_SHARE_SUCESS", 1);
        shareTask.bridge.webView.loadUrl("javascript:shareSuccess()");
    }

}
