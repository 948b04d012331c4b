/*
 * Listener that, when its event fires, makes the owning AccountWorkflow run checkUpdate; the
 * oneTime flag goes to EventHandler unchanged.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

class AccountStartHandler extends EventHandler {
    final AccountWorkflow owner;
    AccountStartHandler(AccountWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {
        owner.checkUpdate();
    }

}
