/*
 * Runs once, 500 ms after a target network drops, and reports a timeout unless a connecting event
 * re-armed the receiver's debouncer in the meantime.
 */
package com.obsalin.login;

import java.util.TimerTask;

class ConnectCheckTask extends TimerTask {

	final WlanStateReceiver receiver;
	ConnectCheckTask(WlanStateReceiver wlanStateReceiver) {
		super();
		this.receiver = wlanStateReceiver;
	}

	@Override
	public void run() {
		if (receiver.wifiCheck == null || !receiver.wifiCheck.confirmEvent()) {
			receiver.owner.setState(WlanSwitch.STATUS_DISCONNECTED);
			receiver.owner.notifyEvent(WlanSwitch.CODE_TIMEOUT);
		}
		// Cleared so that a later disconnect starts a fresh check.
		receiver.wifiCheck = null;
	}
}
