/*
 * Receives the share board's callbacks for a web page share. It reaches the activity through its
 * parent WebPageShareClickListener to show toasts.
 */
package com.obsalin;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Reports the share outcome to the user of the WebViewActivity that started it.
 */
class WebPageShareResultListener implements UMShareListener
{
	final WebPageShareClickListener parent;

	WebPageShareResultListener(final WebPageShareClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(SHARE_MEDIA share_media)
	{
		Log.d("WebViewActivity", "onResult: 分享成功");
		Toast.makeText(parent.activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable t)
	{
		Toast.makeText(parent.activity, "分享失败", Toast.LENGTH_SHORT).show();
		// The throwable is passed to Log.e, so its stack trace is logged with the message.
		Log.e("WebViewActivity", "onError: 分享失败", t);
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media)
	{
		// A cancelled share is only logged; success and failure also show a toast.
		Log.d("WebViewActivity", "onCancel: 取消分享");
	}
}
