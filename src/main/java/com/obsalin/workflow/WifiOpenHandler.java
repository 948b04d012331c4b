/*
 * On each event, logs a debug line and raises wlan event 4 on the owner's wlanManager, then
 * schedules a WifiOpenTimerTask that raises wlan event 0 after 2000 ms.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

import java.util.Timer;

class WifiOpenHandler extends EventHandler {

    /**
     * Listener for Wifi Switch open wifi event
     */
    WifiOpenHandler(
            TestAccountWorkflow owner,
            boolean oneTime) {
        super(oneTime);
        this.owner = owner;

    }

    final TestAccountWorkflow owner;

    @Override
    public void handle(Object object, int event) {
        Log.d("TestAccountWorkflow",
                "EVENT_WIFI_OPEN,turn on wlanSwitch");

        owner.wlanManager.notifyEvent(4);
        WifiOpenTimerTask task = new WifiOpenTimerTask(this);
        // A new Timer, with its own thread, is made on each call.
        Timer timer = new Timer();
        timer.schedule(task, 2000);
    }
}
