/*
 * Handles a tap on an account row by making that row's auth profile the current one and then
 * restarting the login around it. The adapter's highlighted SSID is refreshed and the sliding menu
 * closes. Any running login workflow is told to refresh and is then stopped before a new login
 * starts, and the title shows the new SSID.
 */
package com.obsalin;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.obsalin.school.AuthProfile;
import com.obsalin.workflow.NormalWorkflow;
import com.obsalin.workflow.TestAccountWorkflow;

import java.util.List;
import java.util.Map;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	final List items;

	AccountItemClickListener(final MainActivity activity, final List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		activity.hideAlterPanel();
		// Each row is a Map whose "value" entry holds the AuthProfile; a row of any other shape
		// fails one of these casts.
		Map clickedMap = (Map) items.get(pos);
		AuthProfile clickedProfile = (AuthProfile) clickedMap.get("value");
		// The switch must happen before refreshCurrentSsid so the adapter reads the newly chosen
		// profile when it redraws.
		activity.profileManager.switchProfile(clickedProfile);
		activity.accountAdapter.refreshCurrentSsid();
		activity.accountAdapter.notifyDataSetChanged();
		Log.d("ACCOUNT",
				"ONE ACCOUNT CLICKED " + clickedProfile.getSsid()
						+ " FOR USER "
						+ clickedProfile.getUser().getUsername());
		activity.slidingMenu.showContent();

		// Only the two known workflow types get refreshAll and refreshWlanAndAuth calls; a task of
		// any other type is just stopped.
		if (activity.loginTask != null) {
			if (activity.loginTask instanceof NormalWorkflow) {
				((NormalWorkflow) activity.loginTask).refreshAll();
				((NormalWorkflow) activity.loginTask).refreshWlanAndAuth();
			} else if (activity.loginTask instanceof TestAccountWorkflow) {
				((TestAccountWorkflow) activity.loginTask).refreshAll();
				((TestAccountWorkflow) activity.loginTask).refreshWlanAndAuth();
			}
			activity.loginTask.stop();
		}

		// Runs whether or not a task existed, so every tap on an account triggers a fresh login.
		activity.callLoginAction();

		activity.titleText.setText(clickedProfile.getSsid());
	}
}
