/*
 * Logs each wlan switch event for WifiStateWorkflow: the event's field name goes to the log file,
 * then the shared counter is bumped and a numbered line with the status is appended to the log
 * view if one is set.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;
import com.obsalin.login.WlanSwitch;

class WlanSwitchLogHandler extends EventHandler {
    WlanSwitchLogHandler(WifiStateWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final WifiStateWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        owner.logger.logMessage("WLANSwitch", owner.wlanEventNames.get(status));

        owner.logCount++;
        if (owner.logView != null) {
            owner.logView.append(owner.logCount + " "
                    + MainWorkflow.getStatusText(status, WlanSwitch.class) + status + "\n");
        }
    }
}
