/*
 * Starts SubmitSchoolActivity without finishing SchoolSSIDActivity, so backing out of the submit
 * form returns to the school list.
 */
package com.obsalin;

import android.content.Intent;
import android.view.View;

/**
 * The onClickListener for NotIncludeLayout which start SubmitSchoolActivity.
 * 
 * 
 */
class OpenSubmitListener implements View.OnClickListener
{
	final SchoolSSIDActivity activity;

	OpenSubmitListener(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent submitViewIntent = new Intent(activity, SubmitSchoolActivity.class);
		activity.startActivity(submitViewIntent);
	}
}
