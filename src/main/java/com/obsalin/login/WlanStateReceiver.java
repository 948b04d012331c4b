/*
 * Turns network state broadcasts into WlanSwitch states and events. A connection to the target
 * SSID gives CODE_SUCCESS and any other gives CODE_FAILURE. A drop from the target waits 500 ms
 * through ConnectCheckTask, and a connecting event for the target within that window cancels the
 * timeout by re-arming the shared debouncer.
 */
package com.obsalin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class WlanStateReceiver extends BroadcastReceiver {

	/** Outer network switch. */
	final WlanSwitch owner;
	/** Event debouncer used for multiple wifi disconnect and connecting. */
	EventDebouncer wifiCheck;

	WlanStateReceiver(WlanSwitch wlanSwitch) {
		super();
		this.owner = wlanSwitch;
	}

	private void onConnected() {
		// Recorded first so that the disconnect handler can later tell whether the dropped network
		// was a target.
		owner.lastSsid = owner.wifiHelper.getSsid();
		owner.lastNetworkId = owner.wifiHelper.getNetworkId();
		// Matches target
		if (owner.isConnectedToTarget()) {
			// CODE_SUCCESS goes out only on the transition into STATUS_CONNECTED, not on repeated
			// broadcasts.
			if (owner.getState() != WlanSwitch.STATUS_CONNECTED) {
				owner.setState(WlanSwitch.STATUS_CONNECTED);
				owner.notifyEvent(WlanSwitch.CODE_SUCCESS);
			}
		// Some other networks
		} else {
			// The state is kept when it equals CODE_PENDING (10); CODE_FAILURE is sent in every
			// case.
			if (owner.getState() != WlanSwitch.CODE_PENDING) {
				owner.setState(WlanSwitch.STATUS_MISMATCH);
			}
			owner.notifyEvent(WlanSwitch.CODE_FAILURE);
		}
	}

	private void onDisconnected() {
		Log.d("TEST", "DISCONNECTED IN WLAN, CUR: " + owner.wifiHelper.getSsid() + " LAST: " + owner.lastSsid + " CURRENT STATUS: " + owner.getState());
		// Repeated disconnect broadcasts are ignored once the state is STATUS_DISCONNECTED.
		if (owner.getState() != WlanSwitch.STATUS_DISCONNECTED) {
			if (owner.matchesTarget(owner.lastSsid)) {
				wifiCheck = new EventDebouncer();
				// Consume the initial state; only a later connecting event re-arms it
				wifiCheck.confirmEvent();
				TimerTask confirmDisconnect = new ConnectCheckTask(this);
				new Timer().schedule(confirmDisconnect, 500);
			} else {
				Log.d("TEST", "OTHER NETWORK DISCONNECTED");
			}
			// Cleared so a second drop without a connect in between isn't checked again.
			owner.lastSsid = null;
		}
	}

	private void onConnecting() {
		String ssid = owner.wifiHelper.getSsid();
		if (owner.matchesTarget(ssid)) {
			if (wifiCheck != null) {
				wifiCheck.markEvent();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				Log.d("WLANSwitch", "networkInfo状态:" + state);
				// Other states, such as suspended or disconnecting, fall through unhandled.
				switch (networkInfo.getState()) {
				case DISCONNECTED:
					onDisconnected();
					break;
				case CONNECTING:
					onConnecting();
					break;
				case CONNECTED:
					onConnected();
					break;
				}
			}

		}
	}

}
