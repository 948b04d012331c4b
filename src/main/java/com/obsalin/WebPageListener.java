/*
 * Page callback for WebViewActivity's web view that copies each finished page's title into the
 * activity's header; page starts are ignored.
 */
package com.obsalin;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.obsalin.controls.FunctionalWebView;

class WebPageListener implements FunctionalWebView.PageListener
{
	final WebViewActivity activity;

	WebPageListener(final WebViewActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Does nothing on start, so the header keeps the previous title until the new page finishes
	 * loading.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{

	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		String title = view.getTitle();
		activity.titleView.setText(title);
	}
}
