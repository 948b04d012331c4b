package com.obsalin;

import android.content.Intent;
import android.view.View;

/**
 * Confirm button's onclick listener.
 * save {@link com.obsalin.SchoolSSIDActivity#authProfile} to repository and start {@link com.obsalin.LoginActivity}.
 * 
 *
 */
class ConfirmClickListener implements View.OnClickListener
{
	final SchoolSSIDActivity activity;

	ConfirmClickListener(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Saves the profile chosen by the last item click, then replaces this screen with
		// LoginActivity.
		activity.profileStore.setCurrentProfile(activity.authProfile);
		activity.finish();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
