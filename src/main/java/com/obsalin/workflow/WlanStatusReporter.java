/*
 * Global wlan switch listener for LoginStatsWorkflow that passes a label under LOGIN_RESULT to h.a
 * for status 0, 4 and 1 only; any other status falls through without a call.
 */
package com.obsalin.workflow;

import com.b.c.h;
import com.obsalin.login.EventHandler;

class WlanStatusReporter extends EventHandler {
    WlanStatusReporter(LoginStatsWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final LoginStatsWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        switch (status) {
            case 0:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "WLAN_CONNECTED", 1);
                break;
            case 4:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "ZJUWLAN_CONNECTING", 1);
                break;
            case 1:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "WLAN_CONNECT_TIMEOUT", 1);
                break;
        }
    }
}
