package com.obsalin.login;

/** Cancels the wifi open timeout once the turn-on result arrives. */
class WifiTimeoutHandler extends EventHandler {
	final WifiSwitch owner;

	WifiTimeoutHandler(WifiSwitch wifiSwitch, boolean oneShot) {
		super(oneShot);
		this.owner = wifiSwitch;
	}

	@Override
	public void handle(Object payload, int status) {
		// Cancelling stops the wait task from sending RETRY after a success. The handler then
		// removes itself so that repeated scheduleTimeout calls do not pile up handlers.
		if (owner.timeoutTimer != null) {
			owner.timeoutTimer.cancel();
		}
		owner.removeListener(this);
	}
}
