package com.obsalin;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.c.c;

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
	public void onResult(c share_media)
	{
		Log.d("WebViewActivity", "onResult: 分享成功");
		Toast.makeText(parent.activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(c share_media, Throwable t)
	{
		Toast.makeText(parent.activity, "分享失败", Toast.LENGTH_SHORT).show();
		Log.e("WebViewActivity", "onError: 分享失败", t);
	}

	@Override
	public void onCancel(c share_media)
	{
		// A cancelled share is only logged; success and failure also show a toast.
		Log.d("WebViewActivity", "onCancel: 取消分享");
	}
}
