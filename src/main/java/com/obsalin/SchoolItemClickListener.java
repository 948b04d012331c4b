/*
 * Handles a tap on a school row by marking it selected, choosing that school's first AuthProfile
 * and enabling the next step.
 */
package com.obsalin;

import android.view.View;
import android.widget.AdapterView;

import com.obsalin.school.AuthProfile;

import java.util.Map;

/**
 * {@link android.widget.AdapterView.OnItemClickListener} for {@link com.obsalin.SchoolSSIDActivity}.
 * 
 * 
 */
class SchoolItemClickListener implements AdapterView.OnItemClickListener
{
	final SchoolSSIDActivity activity;

	SchoolItemClickListener(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id)
	{
		activity.selectedPosition = position;
		activity.schoolAdapter.notifyDataSetChanged();
		// Each displayed row is a Map whose "value" entry is an AuthProfile array; only index 0 is
		// used, so an empty array throws here.
		AuthProfile[] profiles = (AuthProfile[]) ((Map) activity.displayedSchools.get(position)).get("value");
		activity.authProfile = profiles[0];
		activity.nextStepButton.setEnabled(true);
		activity.hideKeyboard();
	}

}
