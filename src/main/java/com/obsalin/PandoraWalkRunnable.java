/*
 * Final step of the walk, run through the activity's handler. It frees two background bitmaps,
 * hides the GIF view, stops the GIF animation and clears its callback, then shows the result.
 */
package com.obsalin;

import android.view.View;

import com.obsalin.image.ImageCache;

class PandoraWalkRunnable implements Runnable {
	 final PandoraWalkListener walkListener;
	 
	 PandoraWalkRunnable(final PandoraWalkListener walkListener){
		 this.walkListener = walkListener;
	 }

	@Override
	public void run() {
		ImageCache.recycle(R.drawable.pandora_open_bg);			
		ImageCache.recycle(R.drawable.pandora_main_bg4);
		walkListener.pandoraActivity.gifImageView
				.setVisibility(View.GONE);
		// The animation may not exist yet, so it is null-checked; the view itself is assumed
		// present.
		if (walkListener.pandoraActivity.gifAnimation != null){
			walkListener.pandoraActivity.gifAnimation.stop();
			walkListener.pandoraActivity.gifAnimation
					.setCallback(null);
		}
		walkListener.pandoraActivity.showResult();
	}

}
