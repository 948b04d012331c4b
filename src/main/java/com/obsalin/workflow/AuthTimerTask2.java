package com.obsalin.workflow;

import java.util.TimerTask;

/**
 * Sends auth event 8 from the Timer thread, 2000 ms after ConnectSuccessHandler ran.
 */
class AuthTimerTask2 extends TimerTask {
    final ConnectSuccessHandler owner;

    AuthTimerTask2(ConnectSuccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.authManager.notifyEvent(8);
    }

}
