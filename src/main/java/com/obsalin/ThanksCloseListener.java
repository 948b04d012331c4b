/*
 * Close-button handler; finishing ThanksSubmitActivity returns the user to the screen that started
 * it.
 */
package com.obsalin;

import android.view.View;

/**
 * Finishes {@link ThanksSubmitActivity} on click.
 * 
 * 
 */
class ThanksCloseListener implements View.OnClickListener
{
	
	final ThanksSubmitActivity activity;
	
	ThanksCloseListener(final ThanksSubmitActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
