/*
 * Hosts a web page inside the app and lets that page ask the app to share content. initialize must
 * be called first: it stores the activity and progress bar, turns on JavaScript, zoom and cookies,
 * installs the page and chrome clients, loads the given address and exposes a bridge object to
 * page scripts under the name Java. A page call to Java.share posts a ShareTask onto the view's
 * queue, which hands the text to ShareHelper and, on success, calls back into the page. The chrome
 * client drives the progress bar and answers script dialogs without showing them.
 */
package com.obsalin.pandora;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PandoraWebView extends WebView {

    private static final String TAG = "PandoraWebView";

    /**
     * Set by initialize and read by ShareTask as the activity to share from; it is null until
     * initialize runs.
     */
    Activity activity;

    private String homeUrl = "http://portal.example/";
    /**
     * Must be set through initialize before any page loads, because onProgressChanged uses it
     * without a null check.
     */
    private ProgressBar progressBar;

    public PandoraWebView(Context context) {
        super(context);
    }

    public PandoraWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandoraWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void destroy() {
        // These calls come before super.destroy, since the WebView must not be used once it has
        // been destroyed.
        getSettings().setBuiltInZoomControls(false);
        setVisibility(GONE);
        super.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize(Activity activity, ProgressBar bar, String url) {
        this.activity = activity;
        this.progressBar = bar;
        getSettings().setJavaScriptEnabled(true);
        // 支持放大缩小
        getSettings().setBuiltInZoomControls(true);
        getSettings().setUseWideViewPort(true);
        // Creates the cookie sync manager for this activity so the WebView can keep cookies across
        // requests.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setAcceptCookie(true);

        setWebViewClient(new PandoraViewClient());
        setWebChromeClient(new PandoraChromeClient());
        // The given address replaces the default home address before it is loaded.
        homeUrl = url;
        loadUrl(homeUrl);
        // Exposes JsShareBridge's annotated methods to page scripts as the global object Java.
        this.addJavascriptInterface(new JsShareBridge(), "Java");
    }

    class JsShareBridge {

        // the web view this bridge belongs to, used by the share tasks
        final PandoraWebView webView = PandoraWebView.this;

        private JsShareBridge() {
        }

        @JavascriptInterface
        public void share(String title, String content, String url) {
            Log.d("WEBVIEW", "SHARE " + title + " " + content);
            // Page script calls arrive on a background thread, so the share is posted to run on
            // the view's UI thread.
            PandoraWebView.this.post(new ShareTask(this, title, content, url));
        }
    }

    private class PandoraViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels every load that hits a certificate error, so such pages never display.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class PandoraChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms at once and reports the dialog as handled, so no alert is shown and the
            // page continues.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirms the same way, so the page's confirm() always gets true without asking the
            // user.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The log tag carries the level, e.g. CAP-CONSOLE-ERROR; returning true marks the
            // message as handled.
            Log.d("CAP-CONSOLE-" + consoleMessage.messageLevel(), String.format(
                    "%s     -- from %s: %d", consoleMessage.message(), consoleMessage.sourceId(),
                    consoleMessage.lineNumber()));
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update shows the bar; e.g. 40 shows it at 40, and 100 hides it again until the
            // next load reports progress.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
