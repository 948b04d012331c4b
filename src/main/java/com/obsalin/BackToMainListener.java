/*
 * Back-button handler for WebViewActivity that starts MainActivity; it does not finish the web
 * view screen.
 */
package com.obsalin;

import android.content.Intent;
import android.view.View;

class BackToMainListener implements View.OnClickListener
{
	final WebViewActivity activity;

	BackToMainListener(final WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
