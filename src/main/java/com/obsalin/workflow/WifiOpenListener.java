/*
 * Continues NormalWorkflow's chain: when the wifi switch reports event 0, it logs and turns on the
 * wlan switch, whose event 0 then reaches ConnectSuccessListener.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

class WifiOpenListener extends EventHandler {
    final NormalWorkflow owner;

    WifiOpenListener(NormalWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object arg, int event) {
        Log.d(NormalWorkflow.TAG, "EVENT_WIFI_OPEN,turn on wlanSwitch");
        owner.wlanManager.turnOn();
    }
}
