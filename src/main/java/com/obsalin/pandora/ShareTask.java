/*
 * Carries the title, content and address a page asked to share and, when run on the view's thread,
 * passes them with the app icon to ShareHelper along with a ShareSuccessCallback that reports back
 * to the page.
 */
package com.obsalin.pandora;

import com.obsalin.R;
import com.obsalin.image.ShareHelper;

class ShareTask implements Runnable {

    final String title;
    final String content;
    final PandoraWebView.JsShareBridge bridge;
    final String url;

    ShareTask(PandoraWebView.JsShareBridge bridge, String title, String content, String url) {
        this.bridge = bridge;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    @Override
    public void run() {
        // bridge.webView.activity is only set once PandoraWebView.initialize has run.
        ShareHelper.share(bridge.webView.activity, title, content, url,
                R.drawable.pandora_icon, new ShareSuccessCallback(this));
    }

}
