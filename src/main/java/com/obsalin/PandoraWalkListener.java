/*
 * RunOnce task whose onRun posts a PandoraWalkRunnable to the activity's handler, so the screen
 * changes run on that handler's thread.
 */
package com.obsalin;

import android.util.Log;

import com.obsalin.concurrent.RunOnce;

class PandoraWalkListener extends RunOnce {
	final PandoraActivity pandoraActivity;

	PandoraWalkListener(final PandoraActivity pandoraActivity) {
		this.pandoraActivity = pandoraActivity;
	}

	@Override
	public void onRun() {
		Log.d("PandoraActivity", "WALKING");
		pandoraActivity.handler.post(new PandoraWalkRunnable(this));
	}
}
