/*
 * Handler bound to the given Looper that keeps a reference to its PandoraActivity and overrides no
 * message handling.
 */
package com.obsalin;

import android.os.Handler;
import android.os.Looper;

class PandoraHandler extends Handler {
	final PandoraActivity pandoraActivity;


	PandoraHandler(final PandoraActivity pandoraActivity,
			final Looper looper) {
		super(looper);
		this.pandoraActivity = pandoraActivity;
	}
	

}
