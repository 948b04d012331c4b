package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

/**
 * Shared by every error event NormalWorkflow registers. Any of them ends the run, with no retry
 * here.
 */
class NormalJobListener extends EventHandler {
    final NormalWorkflow owner;

    NormalJobListener(NormalWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    /**
     * Interrupts all switches and stops the workflow.
     *
     * @param object
     * @param event
     */
    @Override
    public void handle(Object object, int event) {
        owner.wifiManager.interrupt();
        owner.wlanManager.interrupt();
        owner.authManager.interrupt();
        owner.stop();
    }
}
