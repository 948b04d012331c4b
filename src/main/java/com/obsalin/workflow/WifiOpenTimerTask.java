/*
 * Timer task that raises event 0 on the wlanManager of the owning handler's TestAccountWorkflow.
 */
package com.obsalin.workflow;

import java.util.TimerTask;

class WifiOpenTimerTask extends TimerTask {
    WifiOpenTimerTask(WifiOpenHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.wlanManager.notifyEvent(0);
    }

    final WifiOpenHandler owner;
}
