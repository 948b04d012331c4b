/*
 * Global listener on the auth switch for LoginStatsWorkflow that turns three status codes into
 * labels passed under LOGIN_RESULT to h.a.
 */
package com.obsalin.workflow;

import com.b.c.h;
import com.obsalin.login.EventHandler;

class AuthStatusReporter extends EventHandler {
    AuthStatusReporter(LoginStatsWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final LoginStatsWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        // Only 8, 6 and 7 are mapped; any other status falls through the switch with no call.
        switch (status) {
            case 8:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "AUTH_SUCCESS", 1);
                break;
            case 6:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "AUTH_IP_ERROR", 1);
                break;
            case 7:
                h.a(owner.context, LoginStatsWorkflow.LOGIN_RESULT, "AUTH_NETWORK_ERROR", 1);
                break;
        }
    }
}
