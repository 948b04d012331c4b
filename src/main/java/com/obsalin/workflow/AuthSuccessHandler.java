/*
 * Handler bound to a TestAccountWorkflow: each event it gets is logged at debug level, then the
 * owner's authManager is given state 12 through setState; the event and result arguments are not
 * read.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

/**
 * EVENT_AUTH_SUCCESS
 */
class AuthSuccessHandler extends EventHandler {

    /**
     * Listener for Auth switch auth success event.
     */
    AuthSuccessHandler(TestAccountWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final TestAccountWorkflow owner;

    @Override
    public void handle(Object resultCode, int event) {

        Log.d("TestAccountWorkflow", "EVENT_AUTH_SUCCESS,do job");

        owner.authManager.setState(12);
    }
}
