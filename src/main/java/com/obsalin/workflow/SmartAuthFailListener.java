/*
 * Shows a short failure toast through the owning SmartAuthWorkflow's context whenever the auth
 * switch reports any event it is registered for (3, 6, 7 or 2), whatever the event code.
 */
package com.obsalin.workflow;

import android.widget.Toast;

import com.obsalin.login.EventHandler;

class SmartAuthFailListener extends EventHandler {
    final SmartAuthWorkflow owner;

    SmartAuthFailListener(SmartAuthWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object object, int event) {
        Toast.makeText(owner.context, "一键校园网 - 智能认证失败:(", Toast.LENGTH_SHORT)
                .show();
    }
}
