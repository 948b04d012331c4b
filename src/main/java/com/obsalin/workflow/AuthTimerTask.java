/*
 * Timer task that ConnectSuccessListener schedules for a delayed auth start; when it fires on the
 * Timer's own thread, it turns on the auth switch of the owning NormalWorkflow.
 */
package com.obsalin.workflow;

import android.util.Log;

import java.util.TimerTask;

class AuthTimerTask extends TimerTask {
    final ConnectSuccessListener owner;

    AuthTimerTask(ConnectSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(NormalWorkflow.TAG, "turnOnAuth eventListener TimerTask");
        owner.owner.authManager.turnOn();
    }
}
