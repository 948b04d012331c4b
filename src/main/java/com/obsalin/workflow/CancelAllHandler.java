/*
 * Handler bound to a TestAccountWorkflow that, on any event, interrupts the wifi, wlan and auth
 * managers in that order and then stops the owner workflow.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

class CancelAllHandler extends EventHandler {

    /**
     * Listener for all switches.
     */
    CancelAllHandler(TestAccountWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final TestAccountWorkflow owner;

    @Override
    public void handle(Object resultCode, int event) {
        owner.wifiManager.interrupt();
        owner.wlanManager.interrupt();
        owner.authManager.interrupt();
        owner.stop();
    }
}
