/*
 * Runnable posted by the web view's share bridge to run a share on the UI thread. It passes the
 * host activity, the page's title, text and link, a fixed drawable and a ShareSuccessRunnable to
 * ShareHelper.share.
 */
package com.obsalin.controls;

import android.util.Log;

import com.obsalin.R;
import com.obsalin.image.ShareHelper;

class ShareRunnable implements Runnable {
    final FunctionalWebView.ShareBridge bridge;
    final String title;
    final String text;
    final String link;

    ShareRunnable(FunctionalWebView.ShareBridge bridge, String title, String text, String link) {
        this.bridge = bridge;
        this.title = title;
        this.text = text;
        this.link = link;
    }

    @Override
    public void run() {
        Log.d("WEBVIEW", "SHARING");
        ShareHelper.share(bridge.webView.activity, title, text, link, R.drawable.goddess, new ShareSuccessRunnable(this));
        Log.d("WEBVIEW", "SHARE END");
    }
}
