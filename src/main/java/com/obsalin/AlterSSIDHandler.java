/*
 * Handler for AlterSSIDActivity that, on message 1, builds a HighlightAdapter over adapterData and
 * puts it on the list; other message codes are ignored.
 */
package com.obsalin;

import android.os.Handler;
import android.os.Message;

class AlterSSIDHandler extends Handler
{
	final AlterSSIDActivity activity;

	AlterSSIDHandler(final AlterSSIDActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			// Each row's "key" map entry is shown in the row's text view.
			activity.adapter = activity.new HighlightAdapter(
					activity.context, 
					activity.adapterData, R.layout.v4_ssid_listview_item,
					new String[] { "key" }, new int[] { R.id.text });
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
