/*
 * Download hook for WebViewActivity's web view: on Gingerbread and later it registers a
 * DownloadCompleteReceiver, enqueues the URL with the system DownloadManager and gives the
 * receiver the enqueued id; earlier versions do nothing. The receiver and id are also stored on
 * the activity so onDestroy can unregister the receiver.
 */
package com.obsalin;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener
{
	final WebViewActivity activity;

	DownloadStartListener(final WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
	                            String contentDisposition, String mimetype,
	                            long contentLength)
	{
		// 使用DownloadManager下载
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			DownloadManager downloadManager = (DownloadManager) activity
					.getSystemService(Context.DOWNLOAD_SERVICE);
			IntentFilter filter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(this);
			// Only the latest receiver is kept on the activity; a second download replaces it,
			// while earlier receivers still unregister themselves when their own download
			// completes.
			activity.downloadReceiver = receiver;
			activity.registerReceiver(activity.downloadReceiver, filter);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Restricts the transfer to Wi-Fi, so it is not carried over mobile data.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			// Each DownloadCompleteReceiver matches completions against its own download's id.
			activity.downloadId = downloadManager.enqueue(request);
			receiver.downloadId = activity.downloadId;
		}
	}
}
