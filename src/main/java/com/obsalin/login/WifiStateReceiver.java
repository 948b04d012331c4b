/*
 * Turns radio state broadcasts into WifiSwitch events. Each transitional state (disabling,
 * enabling) marks a debouncer, and the final state is acted on only once and only if it arrives
 * within 2000 ms of that mark. A confirmed event moves the switch state and notifies CODE_FAILURE
 * or CODE_SUCCESS.
 */
package com.obsalin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

class WifiStateReceiver extends BroadcastReceiver {
    
    final WifiSwitch owner;
    /**
     * Separate debouncers, so an enabling mark can't confirm a disabled state, or the reverse.
     */
    private EventDebouncer openDebouncer = new EventDebouncer();
    private EventDebouncer closeDebouncer = new EventDebouncer();
    
    WifiStateReceiver(WifiSwitch wifiSwitch) {
		super();
		this.owner = wifiSwitch;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	final String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
        	// Reads the current state from the manager rather than from the intent extra, so
        	// turnOn must already have set wifiManager.
        	int wifiState = owner.wifiManager.getWifiState();
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                	closeDebouncer.markEvent();
                    break;
                // for close event
                case WifiManager.WIFI_STATE_DISABLED:
                    // A fresh debouncer counts its construction time as the mark, so a disabled
                    // state within 2000 ms of creating this receiver also passes.
                    if (!closeDebouncer.confirmEvent()) {
                        Log.d("TEST","NO CONFIDENCE IN CLOSE EVENT");
                        break;
                    }
                    // Skips repeated broadcasts so listeners get CODE_FAILURE once per close.
                    if (owner.getState() == WifiSwitch.STATUS_DISABLED) {
                        Log.d("TEST", "WIFI SWITCH BROADCAST, ALREADY CLOSE");
                        break;
                    }
                    owner.setState(WifiSwitch.STATUS_DISABLED);
                    owner.notifyEvent(WifiSwitch.CODE_FAILURE);
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                	openDebouncer.markEvent();
        			break;
                // for open event
                case WifiManager.WIFI_STATE_ENABLED:
                    if (!openDebouncer.confirmEvent()) {
                        Log.d("TEST","NO CONFIDENCE IN OPEN EVENT");
                        break;
                    }
                    if (owner.getState() != WifiSwitch.STATUS_ENABLED) {
                        owner.setState(WifiSwitch.STATUS_ENABLED);
                        owner.notifyEvent(WifiSwitch.CODE_SUCCESS);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
