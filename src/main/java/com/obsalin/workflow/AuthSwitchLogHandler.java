/*
 * Logs each auth switch event for WifiStateWorkflow: the event's field name goes to the log file,
 * and a numbered line goes to the on-screen log view if one is set.
 */
package com.obsalin.workflow;

import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

class AuthSwitchLogHandler extends EventHandler {
    AuthSwitchLogHandler(WifiStateWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final WifiStateWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        owner.logger.logMessage("AuthSwitch", owner.authEventNames.get(status));

        // Status 8 also writes an END SUCCESS separator after the name line.
        if (status == 8) {
            owner.logger.logMessage("END SUCCESS", "=================");
        }
        owner.logCount++;
        if (owner.logView != null) {
            owner.logView.append(owner.logCount + " "
                    + MainWorkflow.getStatusText(status, AuthSwitch.class) + status + "\n");
        }
    }
}
