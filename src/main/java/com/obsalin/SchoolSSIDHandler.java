/*
 * On message 3, shows a toast and resets displayedSchools to a full copy of allSchools; other
 * codes are ignored.
 */
package com.obsalin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * {@link Handler} for {@link SchoolSSIDActivity}.
 */
class SchoolSSIDHandler extends Handler
{
	
	final SchoolSSIDActivity activity;
	
	SchoolSSIDHandler(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 3:
			Toast.makeText(activity.getApplicationContext(), "Load Finished.",
					Toast.LENGTH_SHORT).show();
			// Clearing first replaces whatever the list held, so repeated messages do not double
			// the rows.
			activity.displayedSchools.clear();
			activity.displayedSchools.addAll(activity.allSchools);
			activity.schoolAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
