/*
 * Opens the share board for whatever page the WebViewActivity's webView shows, reading webView,
 * originalUrl and shareMedia from the activity at click time. The prepared picture goes along only
 * while the page is still under the original URL; otherwise the share carries no media. The
 * outcome goes to a WebPageShareResultListener built on this listener, which reaches the activity
 * through it.
 */
package com.obsalin;

import android.util.Log;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class WebPageShareClickListener implements View.OnClickListener
{
	final WebViewActivity activity;

	WebPageShareClickListener(final WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String currentUrl = activity.webView.getUrl();
		UMImage mediaToShare;
		// Both URLs are logged at error level on every click.
		Log.e("WebViewActivity", "onClick: currentUrl=" + currentUrl);
		Log.e("WebViewActivity", "onClick: originalUrl=" + activity.originalUrl);
		// Prefix match: the prepared media is used only while the page URL still starts with the
		// original URL.
		if (currentUrl != null && currentUrl.startsWith(activity.originalUrl)
				&& activity.shareMedia != null)
		{
			// webView未打开别的链接，使用shareMedia分享
			mediaToShare = activity.shareMedia;
		}
		else
		{
			// webView此时打开了别的链接，不使用shareMedia分享
			mediaToShare = null;
		}
		// The shared link and title are those of the page shown now, not necessarily the original
		// one.
		new ShareAction(activity).setDisplayList(
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
				.withTitle(activity.webView.getTitle())
				.withTargetUrl(currentUrl)
				.withText("Campus ")
				.withMedia(mediaToShare)
				.setListenerList(new WebPageShareResultListener(this))
				.open();
	}
}
