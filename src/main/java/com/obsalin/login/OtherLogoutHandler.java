package com.obsalin.login;

import android.util.Log;

/**
 * Handles event 4, sent after the other user's automatic logout succeeds, by sending the login
 * again.
 */
class OtherLogoutHandler extends EventHandler {
	final RequestSimulatorAuthStrategy owner;
	OtherLogoutHandler(RequestSimulatorAuthStrategy owner1, boolean oneShot1) {
		super(oneShot1);
		this.owner = owner1;
	}

	@Override
	public void handle(Object data, int event) {
		Log.d("TEST", "EVENT_OTHER_LOGOUT");
		owner.authenticate();
	}
}
