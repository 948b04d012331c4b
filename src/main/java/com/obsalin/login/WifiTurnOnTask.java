/*
 * Reports success at once if the radio is already on; otherwise it announces CODE_PENDING before
 * enableWifi, so listeners hear about the wait before the outcome.
 */
package com.obsalin.login;

import android.util.Log;

class WifiTurnOnTask implements Runnable {

	final WifiSwitch owner;
	WifiTurnOnTask(WifiSwitch wifiSwitch) {
		this.owner = wifiSwitch;
	}

	@Override
	public void run() {
    	Log.d("TEST", "TURN ON WIFI, IS ON " + owner.isOn());
        if (owner.isOn()) {
        	owner.setState(WifiSwitch.STATUS_ENABLED);
        	owner.notifyEvent(WifiSwitch.CODE_SUCCESS);
        } else {
        	owner.notifyEvent(WifiSwitch.CODE_PENDING);
        	owner.enableWifi();
        }
	}

}
