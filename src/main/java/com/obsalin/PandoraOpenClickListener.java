/*
 * Tap handler that opens MainActivity with the SHOULDLOGIN extra set to false, then finishes the
 * PandoraActivity so back does not return to it.
 */
package com.obsalin;

import android.content.Intent;
import android.view.View;

class PandoraOpenClickListener implements View.OnClickListener {
	final PandoraActivity pandoraActivity;

	PandoraOpenClickListener(final PandoraActivity pandoraActivity) {
		this.pandoraActivity = pandoraActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(pandoraActivity, MainActivity.class);
		intent.putExtra("SHOULDLOGIN", false);
		pandoraActivity.startActivity(intent);

		pandoraActivity.finish();

	}

}
