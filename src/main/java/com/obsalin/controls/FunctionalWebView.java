/*
 * WebView that configures itself in every constructor with the user agent onefi, JavaScript, zoom
 * controls, cookies, its own page and chrome clients and a script bridge named Java. Page start
 * and finish events and link navigations go to optional listeners, and load progress drives an
 * optional progress bar. When a page calls Java.share(title, text, link), the bridge posts a
 * ShareRunnable to the UI thread. That runnable shares through the activity given to setActivity
 * and passes a ShareSuccessRunnable, which calls the page's shareSuccess() when run, so
 * setActivity must be called before a page shares.
 */
package com.obsalin.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

public class FunctionalWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "Java";
    public static final String USER_AGENT_NAME = "onefi";
    /**
     * Package-visible so that ShareRunnable can reach it through the bridge; it is null until
     * setActivity runs.
     */
    Activity activity;

    private UrlOverrideListener urlListener;
    private PageListener pageListener;
    private ProgressBar progressBar;

    public FunctionalWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView(context);
    }

    public FunctionalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView(context);
    }

    public FunctionalWebView(Context context) {
        super(context);
        configureWebView(context);
    }

    public UrlOverrideListener getUrlListener() {
        return urlListener;
    }

    public void setUrlListener(UrlOverrideListener urlListener) {
        this.urlListener = urlListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Context context) {
        // The whole user agent string is replaced with onefi rather than appended to the default.
        getSettings().setUserAgentString(USER_AGENT_NAME);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        // Pages reach the bridge's share method as window.Java.share.
        addJavascriptInterface(new ShareBridge(), JS_INTERFACE_NAME);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    class ShareBridge {

        /**
         * Captures the outer view so that ShareRunnable and ShareSuccessRunnable can reach its
         * activity, context and loadUrl.
         */
        FunctionalWebView webView = FunctionalWebView.this;

        private ShareBridge() {
        }

        @JavascriptInterface
        public void share(String title, String text, String link) {
            Log.d("WEBVIEW", "SHARE " + title + " " + text);
            // Bridge methods run on a WebView background thread, so the share work is posted to
            // the view's UI thread.
            post(new ShareRunnable(this, title, text, link));
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("WEBVIEW-ALERT", message);
            // Confirming ends the alert without showing a dialog; returning true tells the WebView
            // the alert was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Every confirm() in the page resolves as accepted, and no dialog is shown.
            result.confirm();
            return true;
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("WEBVIEW-" + consoleMessage.messageLevel(),
                    String.format("%s     -- from %s: %d",
                            consoleMessage.message(),
                            consoleMessage.sourceId(),
                            consoleMessage.lineNumber()));
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // With no bar set, the event is dropped, including the super call. At 100 the bar is
            // shown, filled and then hidden in the same call.
            if (progressBar != null) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UrlOverrideListener listener = urlListener;
            // Empty URLs and a missing listener fall back to default handling; otherwise the
            // listener decides, where true stops the WebView from loading the URL itself.
            if (!TextUtils.isEmpty(url) && listener != null) {
                return listener.shouldOverrideUrl(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes every page with a certificate error fail to load instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Default handling runs before the listener is told the page started.
            super.onPageStarted(view, url, favicon);
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public interface PageListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
    }

    public interface UrlOverrideListener {
        boolean shouldOverrideUrl(WebView view, String url);
    }
}
