/*
 * Reacts to the event NormalWorkflow registers it for on the wlan switch (event 8) by writing one
 * debug log line and doing nothing more.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

class AuthSuccessListener extends EventHandler {
    final NormalWorkflow owner;

    AuthSuccessListener(NormalWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object arg, int event) {
        Log.d(NormalWorkflow.TAG, "EVENT_AUTH_SUCCESS,do job");
    }
}
