/*
 * On each event it receives, raises event 21 on the owner's authManager, calls turnOnForTest on it
 * and schedules an AuthSuccessTimerTask to run once after 2000 ms.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

import java.util.Timer;

class ConnectSuccessHandler extends EventHandler {
    final TestAccountWorkflow owner;

    /**
     * Listener for Wlan Switch Connect Success
     */
    ConnectSuccessHandler(TestAccountWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object object, int event) {
        Log.d("TestAccountWorkflow", "EVENT_CONNECT_SUCCESS,turn on authSwitch");
        owner.authManager.notifyEvent(21);
        owner.authManager.turnOnForTest();
        AuthSuccessTimerTask task = new AuthSuccessTimerTask(this);
        // Each call creates its own Timer, and with it its own thread.
        Timer timer = new Timer();
        timer.schedule(task, 2000);
    }
}
