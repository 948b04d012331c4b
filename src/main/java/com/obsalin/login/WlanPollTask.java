package com.obsalin.login;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs every second after turnOff drops the network. Once the state or the radio shows a
 * disconnect, it sends POLL_TIMEOUT and cancels its own timer.
 */
class WlanPollTask extends TimerTask {

	final Timer timer;
	final WlanSwitch owner;

	WlanPollTask(WlanSwitch wlanSwitch, Timer timer) {
		super();
		this.owner = wlanSwitch;
		this.timer = timer;
	}

	@Override
	public void run() {
		owner.wifiHelper.getConnectionInfo();
		if (owner.getState() == WlanSwitch.STATUS_DISCONNECTED) {
			owner.notifyEvent(WlanSwitch.CODE_POLL_TIMEOUT);
			timer.cancel();
		} else if (!owner.wifiHelper.isConnected()) {
			owner.setState(WlanSwitch.STATUS_DISCONNECTED);
			owner.notifyEvent(WlanSwitch.CODE_POLL_TIMEOUT);
			timer.cancel();
		}
	}
};
