/*
 * Event handler that keeps its ErrorWorkflow owner; the oneTime flag goes unchanged to the
 * EventHandler constructor.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

class AuthTimeoutHandler extends EventHandler {
    final ErrorWorkflow owner;
    AuthTimeoutHandler(ErrorWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {
    }
}
