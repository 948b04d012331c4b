/*
 * Sets SchoolSSIDActivity's schoolNotIncludeLayout to VISIBLE when run; it touches a view, so it
 * must run on the UI thread.
 */
package com.obsalin;

import android.view.View;

/**
 * Make schoolNotIncluded view visible.
 * 
 */
class ShowViewRunnable implements Runnable
{
	final SchoolSSIDActivity activity;
	
	ShowViewRunnable(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.schoolNotIncludeLayout.setVisibility(View.VISIBLE);
	}
}
