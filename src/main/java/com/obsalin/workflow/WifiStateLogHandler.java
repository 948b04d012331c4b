/*
 * Logs each wifi switch event for WifiStateWorkflow, writing the event's field name to the log
 * file and a numbered line to the log view when one is set.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;

class WifiStateLogHandler extends EventHandler {
    WifiStateLogHandler(WifiStateWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final WifiStateWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        // Status 3 first writes a START separator line.
        if (status == 3) {
            owner.logger.logMessage("START", "==================");
        }
        owner.logger.logMessage("WiFiSwitch", owner.wifiEventNames.get(status));

        owner.logCount++;
        if (owner.logView != null) {
            owner.logView.append(owner.logCount + " "
                    + MainWorkflow.getStatusText(status, WifiSwitch.class) + status + "\n");
        }
    }
}
