/*
 * Binds a dialog button to a share of the caller's text and link, with the lock drawable as
 * picture. A SdCardCheckRunnable built on this listener is the callback that ShareHelper.share
 * runs only when a share succeeds.
 */
package com.obsalin;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obsalin.image.ShareHelper;

/**
 * Records that the user has shared, starts sharing, then closes the share dialog.
 */
class CoverUnlockShareClickListener implements View.OnClickListener {
	final SharedPreferences preferences;
	final String shareText;
	final String shareUrl;
	final Dialog shareDialog;
	final MainActivity activity;

	CoverUnlockShareClickListener(final MainActivity activity,
			final SharedPreferences preferences, final String shareText,
			final String shareUrl, final Dialog shareDialog) {
		this.activity = activity;
		this.preferences = preferences;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		// The flag is committed synchronously before sharing starts, so it is set even if the
		// share is abandoned.
		preferences.edit().putBoolean("hasShare", true).commit();
		// The caller hands in the share text and the link: the text is the title and the body.
		ShareHelper.share(activity, shareText, shareText, shareUrl,
				R.drawable.v4_share_lock, new SdCardCheckRunnable(this));
		// ShareHelper.share returns without sharing when there is no activity, yet the flag is
		// already set and the dialog is still dismissed.
		shareDialog.dismiss();
	}

}
