/*
 * Asks the listener's activity whether the SD card is mounted. If not, it shows a short toast
 * saying so; otherwise it starts UserDefinedImageActivity for a result with request code 0.
 */
package com.obsalin;

import android.content.Intent;
import android.widget.Toast;

class SdCardCheckRunnable implements Runnable {

	final CoverUnlockShareClickListener listener;

	SdCardCheckRunnable(final CoverUnlockShareClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final boolean sdCardMounted = listener.activity
				.isSdCardMounted();
		// The picker is started only after the mount check passes, so no image screen opens
		// without a card.
		if (!sdCardMounted) {
			Toast.makeText(
					listener.activity.getApplicationContext(),
					"SD卡不可用", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(listener.activity,
					UserDefinedImageActivity.class);
			listener.activity.startActivityForResult(intent, 0);
		}

	}
	

}
