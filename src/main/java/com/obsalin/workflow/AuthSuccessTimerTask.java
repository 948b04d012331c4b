/*
 * Reaches the auth manager through ConnectSuccessHandler's owner field, so that chain must be set
 * when the timer fires.
 */
package com.obsalin.workflow;

import java.util.TimerTask;

/**
 * Sends auth event 8 from the Timer thread, 2000 ms after ConnectSuccessHandler ran.
 */
class AuthSuccessTimerTask extends TimerTask {
    final ConnectSuccessHandler owner;

    AuthSuccessTimerTask(ConnectSuccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.authManager.notifyEvent(8);
    }

}
