/*
 * On tap, starts the activity's open animation and frees the first background bitmap from
 * ImageCache. It then removes the root layout's click listener so later root taps do nothing.
 */
package com.obsalin;

import android.view.View;

import com.obsalin.image.ImageCache;

class PandoraSkipClickListener implements View.OnClickListener {
	final PandoraActivity pandoraActivity;

	PandoraSkipClickListener(final PandoraActivity pandoraActivity) {
		this.pandoraActivity = pandoraActivity;
	}

	@Override
	public void onClick(View v) {
		pandoraActivity.showOpenAnimation();
		ImageCache.recycle(R.drawable.pandora_first_bg);
		pandoraActivity.rootLayout.setOnClickListener(null);
	}

}
