/*
 * Registered for event 4, which handleLogoutResult raises after an automatic logout succeeds; it
 * answers by starting a new login.
 */
package com.obsalin.login;

import android.util.Log;

class OtherLogoutHandler extends EventHandler {
	final RequestSimulatorAuthStrategy owner;
	OtherLogoutHandler(RequestSimulatorAuthStrategy owner, boolean oneShot) {
		super(oneShot);
		this.owner = owner;
	}

	@Override
	public void handle(Object data, int event) {
		Log.d("TEST", "EVENT_OTHER_LOGOUT");
		owner.authenticate();
	}
}
