/*
 * Fires 8000 ms after enableWifi as the fallback result when no enabled broadcast has settled
 * things: success if the radio is on now, otherwise retry.
 */
package com.obsalin.login;

import android.util.Log;

import java.util.TimerTask;

class WifiOpenWaitTask extends TimerTask {

	private final WifiSwitch owner;

	WifiOpenWaitTask(WifiSwitch wifiSwitch) {
		super();
		this.owner = wifiSwitch;
	}

	@Override
	public void run() {
		Log.d("TEST", "WAIT WIFI FOR OPEN RESULT" + owner.isOn());
		// Nothing happens if the receiver already moved the state to STATUS_ENABLED, so the
		// success event is not sent twice.
		if (owner.isOn() && owner.getState() != WifiSwitch.STATUS_ENABLED) {
			owner.setState(WifiSwitch.STATUS_ENABLED);
			owner.notifyEvent(WifiSwitch.CODE_SUCCESS);
		} else if (owner.getState() != WifiSwitch.STATUS_ENABLED) {
			owner.setState(WifiSwitch.STATUS_DISABLED);
			owner.notifyEvent(WifiSwitch.CODE_RETRY);
		}
	}
}
