/*
 * Web view URL hook that sends the campus form scheme to an external app.
 */
package com.obsalin;

import android.webkit.WebView;

import com.obsalin.controls.FunctionalWebView;

class CampusSchemeListener implements FunctionalWebView.UrlOverrideListener
{
	final WebViewActivity activity;

	CampusSchemeListener(final WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url)
	{
		// Stays false when the scheme does not match or opening the app throws, so the web view
		// then loads the URL itself.
		boolean result = false;
		if (url.startsWith("campusformapp://") || url.startsWith("CampusFormApp://"))
		{
			try
			{
				activity.openExternalApp(url);
				result = true;
			}
			catch (Exception e)
			{
				// ignore
			}
		}
		return result;
	}

}
