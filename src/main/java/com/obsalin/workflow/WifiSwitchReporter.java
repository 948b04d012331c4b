/*
 * Global wifi switch listener for LoginStatsWorkflow that maps status 2, 3 and 1 to the
 * CLOSE_WIFI, OPEN_WIFI and WIFI_OPEN_TIMEOUT labels passed to h.a under LOGIN_RESULT; other
 * statuses make no call.
 */
package com.obsalin.workflow;

import com.b.c.h;
import com.obsalin.login.EventHandler;

class WifiSwitchReporter extends EventHandler {
    WifiSwitchReporter(LoginStatsWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final LoginStatsWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        switch (status) {
            case 2:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "CLOSE_WIFI", 1);
                break;
            case 3:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "OPEN_WIFI", 1);
                break;
            case 1:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "WIFI_OPEN_TIMEOUT", 1);
                break;
        }
    }
}
