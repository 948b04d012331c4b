/*
 * Starts authentication when the wlan switch reports event 0 under NormalWorkflow. The event
 * argument tells whether the connection was already up: if it was, auth is turned on at once;
 * otherwise an AuthTimerTask turns it on 300 ms later.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

import java.util.Timer;

class ConnectSuccessListener extends EventHandler {
    final NormalWorkflow owner;

    ConnectSuccessListener(NormalWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object arg, int event) {
        Log.d(NormalWorkflow.TAG, "EVENT_CONNECT_SUCCESS,turn on authSwitch");

        // handle null param
        boolean alreadyOn = arg == null ? false : (Boolean) arg;
        if (alreadyOn) {
            Log.d(NormalWorkflow.TAG, "turnOnAuth eventListener alreadyOn");
            owner.authManager.turnOn();
        } else {
            // turn on auth after a short delay
            AuthTimerTask task = new AuthTimerTask(this);
            // A null or false argument takes this path, and each call creates its own Timer, whose
            // thread runs the task.
            Timer timer = new Timer();
            timer.schedule(task, 300);
        }
    }
}
