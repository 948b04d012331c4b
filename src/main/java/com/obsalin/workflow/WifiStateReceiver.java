/*
 * Broadcast receiver that WifiStateWorkflow.register installs for network state changes; for a
 * wifi network it turns the NetworkInfo state into a text label and passes it to the owner's
 * logState, which adds the SSID and IP.
 */
package com.obsalin.workflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

class WifiStateReceiver extends BroadcastReceiver {
    WifiStateReceiver(WifiStateWorkflow owner) {
        this.owner = owner;
    }

    final WifiStateWorkflow owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Parcelable extra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Broadcasts without a NetworkInfo extra are skipped; the cast relies on this extra
            // being a NetworkInfo.
            if (extra != null) {
                NetworkInfo info = (NetworkInfo) extra;
                // Mobile and other network types are ignored, so only wifi transitions reach
                // logState.
                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    // Each of the six NetworkInfo.State values has its own case, so every wifi
                    // state produces one log line.
                    switch (info.getState()) {
                        case CONNECTING:
                            owner.logState("CONNECTING");
                            break;
                        case CONNECTED:
                            owner.logState("CONNECTED");
                            break;
                        case DISCONNECTED:
                            owner.logState("DISCONNECTED");
                            break;
                        case DISCONNECTING:
                            owner.logState("DISCONNECDTING");
                            break;
                        case SUSPENDED:
                            owner.logState("SUSPENDED");
                            break;
                        case UNKNOWN:
                            owner.logState("UNKOWN");
                            break;
                    }
                }
            }
        }
    }
}
