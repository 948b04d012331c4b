/*
 * Listens for download-complete broadcasts on behalf of one DownloadStartListener download, shows
 * a toast when its own id finishes, then unregisters itself.
 */
package com.obsalin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

class DownloadCompleteReceiver extends BroadcastReceiver
{
	final DownloadStartListener parent;
	long downloadId;

	DownloadCompleteReceiver(final DownloadStartListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// A missing id extra yields -1, so such broadcasts are ignored like other downloads'
			// completions, and the receiver stays registered.
			if (downloadId != id)
			{
				return;
			}
			Toast.makeText(parent.activity, "下载完成", Toast.LENGTH_SHORT)
					.show();
			parent.activity.unregisterReceiver(this);
		}
	}
}
