/*
 * Switches the radio off if it is on, with the closing result coming later from WifiStateReceiver;
 * otherwise CODE_FAILURE is sent at once.
 */
package com.obsalin.login;

class WifiTurnOffTask implements Runnable {

	final WifiSwitch owner;

	WifiTurnOffTask(WifiSwitch wifiSwitch) {
		this.owner = wifiSwitch;
	}

	@Override
	public void run() {
    	if (owner.isOn()) {
    		owner.wifiManager.setWifiEnabled(false);
    	} else {
    		owner.setState(WifiSwitch.STATUS_DISABLED);
    		owner.notifyEvent(WifiSwitch.CODE_FAILURE);
    	}
	}
}
